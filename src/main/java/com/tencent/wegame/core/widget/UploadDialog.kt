package com.tencent.wegame.core.widget

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A dialog with a progress bar and a line of text under its title, shown while a file uploads.
 */
class UploadDialog(context: Context) : Dialog(context) {
    val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    val progressText = TextView(context)

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(progressBar)
        layout.addView(progressText)
        setContentView(layout)
    }

    fun setMax(total: Int) {
        progressBar.max = total
    }

    fun setProgress(progress: Int, text: String) {
        progressBar.progress = progress
        progressText.text = text
    }
}
