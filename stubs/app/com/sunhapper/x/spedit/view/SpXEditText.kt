// Stand-in for the third-party SpXEditText editor, which no registry here serves: a plain EditText
// that a layout can name.
package com.sunhapper.x.spedit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

class SpXEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
