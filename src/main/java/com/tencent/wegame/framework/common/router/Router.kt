package com.tencent.wegame.framework.common.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import lib.common.util.log.Logger

/**
 * Opens an app URI with the screen that the manifest declares for it; a URI that nothing in the
 * app resolves is logged and not opened.
 */
class Router private constructor() {

    fun open(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.packageName)
        if (intent.resolveActivity(context.packageManager) == null) {
            Logger.e("Router", "nothing in the app opens $url")
            return
        }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private val instance = Router()

        @JvmStatic
        fun getInstance() = instance
    }
}
