package com.tencent.wegame.framework.common.router

import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.framework.common.http.HttpCookieBuilder

/**
 * The web page route `<app_page_scheme>://web?url=…&actionBar=1`: shows `url` in a WebView, under a
 * title bar when actionBar is 1, with the app's cookie set for it.
 */
class WebActivity : BaseActivity() {
    lateinit var webView: WebView
        private set

    override fun onCreate() {
        val url = intent.data?.getQueryParameter("url") ?: ""
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        if (intent.data?.getQueryParameter("actionBar") == "1") {
            val title = TextView(this)
            title.text = url
            layout.addView(title)
        }
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        layout.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(layout)

        val cookieManager = CookieManager.getInstance()
        HttpCookieBuilder.buildCookie(this, VISITOR_LOGIN, null).split(';').forEach {
            cookieManager.setCookie(url, it)
        }
        webView.loadUrl(url)
    }

    companion object {
        /** The login type of the visitor session; any type the cookie builder doesn't name is one. */
        const val VISITOR_LOGIN = "VISITOR"
    }
}
