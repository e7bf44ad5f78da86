package com.tencent.wegame.core.widget

import android.widget.Toast
import com.tencent.wegame.core.appbase.App

object ToastUtils {
    /** Shows a short toast. */
    fun show(text: String) {
        Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()
    }
}
