/*
 * Shows a test screen whose text field is prefilled with a sample page on HostConfig.host; tapping
 * the button routes the field's text through Router. Input starting with "http" is first wrapped
 * in the app's page scheme, and other text is opened as typed.
 */
package com.tencent.wegame.settings.test

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.guide.tricks.booster.SurvivalBattle.R
import com.tencent.wegame.core.HostConfig
import com.tencent.wegame.core.appbase.BaseActivity
import com.tencent.wegame.framework.common.router.Router
import java.net.URLEncoder

/**
 * Test screen that opens an entered address, wrapping http(s) URLs in the app's web page scheme.
 */

class TestInputWebActivity : BaseActivity() {
    /**
     * Starts the screen with no extras, so its state comes only from the prefilled field.
     */
    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, TestInputWebActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun onCreate() {
        super.onCreate()

        // Must run before any findView call, since lookups before the layout exists find no views.
        setContentView(R.layout.test_input_web)

        (findView(R.id.input) as EditText).setText("https://" + HostConfig.host + "/app/sample/share/index.html")
        (findView(R.id.go) as Button).setOnClickListener {
            val url = (findView(R.id.input) as EditText).text?.toString()?.let{ s->
                if (s.startsWith("http", ignoreCase = true) || s.startsWith("https", ignoreCase = true)) {
                    getString(R.string.app_page_scheme) + "://web?url=${URLEncoder.encode(s, "UTF-8")}&actionBar=1"
                } else
                    s
            }
            if (url != null) {
                Router.getInstance().open(this@TestInputWebActivity, url)
            }
        }
    }

    private var viewCache:HashMap<Int, View>? = null

    /**
     * Caches views by id on first lookup; a null result reads as a miss, so it is searched again
     * next time.
     */
    fun findView(id:Int):View?{
        if(viewCache == null){
            viewCache = HashMap<Int,View>()
        }
        var v: View? = viewCache?.get(id)
        if(v == null){
            v = findViewById(id)
            viewCache?.put(id, v)
        }
        return v
    }

}
