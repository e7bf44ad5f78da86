/*
 * Dialog click listener that closes the ConfirmDialogBuilder it was built with, ignoring the
 * DialogInterface and button index it receives.
 */
package com.tencent.wegame.publish.moment

import android.content.DialogInterface
import com.tencent.wegame.core.widget.ConfirmDialog.ConfirmDialogBuilder

internal class DismissClickListener(private val dialog: ConfirmDialogBuilder) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        this.dialog.dismiss()
    }
}
