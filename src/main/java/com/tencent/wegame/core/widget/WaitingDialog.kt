package com.tencent.wegame.core.widget

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A dialog with a spinner under its title, shown while work runs.
 */
class WaitingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }
}
