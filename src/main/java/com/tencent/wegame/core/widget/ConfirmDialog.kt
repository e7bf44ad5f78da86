package com.tencent.wegame.core.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.guide.tricks.booster.SurvivalBattle.R

/**
 * A title, a message and two buttons: the positive one with the given text, the negative one
 * labelled Cancel.
 */
class ConfirmDialog {

    class ConfirmDialogBuilder(context: Context) {
        private val builder = AlertDialog.Builder(context)
        private var dialog: AlertDialog? = null
        private var positiveText: String = builder.context.getString(R.string.ok)
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null

        fun setTitle(title: String) = apply { builder.setTitle(title) }

        fun setMessage(message: String) = apply { builder.setMessage(message) }

        fun setPositiveText(text: String) = apply { positiveText = text }

        fun setPositiveListener(listener: DialogInterface.OnClickListener) = apply { positiveListener = listener }

        fun setNegativeListener(listener: DialogInterface.OnClickListener) = apply { negativeListener = listener }

        fun show() {
            builder.setPositiveButton(positiveText, positiveListener)
            builder.setNegativeButton(R.string.cancel, negativeListener)
            dialog = builder.show()
        }

        fun dismiss() {
            dialog?.dismiss()
        }
    }
}
