package com.tencent.wegame.settings

import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import com.guide.tricks.booster.SurvivalBattle.R
import com.tencent.wegame.core.HostConfig
import com.tencent.wegame.core.appbase.App
import com.tencent.wegame.framework.common.router.WebActivity
import com.tencent.wegame.publish.moment.PublishMomentActivity
import com.tencent.wegame.settings.test.TestInputWebActivity
import com.tencent.wegame.startNext
import com.tencent.wegamex.service.business.SessionServiceProtocol
import lib.common.service.locator.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TestInputWebJobTest {
    private val screen = Robolectric.buildActivity(TestInputWebActivity::class.java).setup().get()
    private val input = screen.findViewById<EditText>(R.id.input)

    private fun go(text: String? = null) {
        text?.let { input.setText(it) }
        screen.findViewById<View>(R.id.go).performClick()
    }

    @Test
    fun opensTheTypedAddressInTheWebRouteWithTheAppCookie() {
        val address = "https://${HostConfig.host}/app/sample/share/index.html"
        assertEquals(address, input.text.toString())
        go()
        val web = startNext() as WebActivity
        // URL encoding turns ":" into %3A and "/" into %2F, so the port separator in the host is
        // encoded too.
        assertEquals("apppage://web?url=https%3A%2F%2F${HostConfig.host.replace(":", "%3A")}%2Fapp%2Fsample%2Fshare%2Findex.html&actionBar=1",
                web.intent.dataString)
        assertEquals(address, shadowOf(web.webView).lastLoadedUrl)
        // The visitor id comes from the session service, so the cookie's tgp_id must match it.
        val visitor = ServiceLocator.get(SessionServiceProtocol::class.java).userId()
        val cookie = CookieManager.getInstance().getCookie(address)
        // The cookie is the assertion message, so a failure shows the whole cookie.
        assertTrue(cookie, cookie.contains("language=en_US") && cookie.contains("tgp_id=$visitor") && cookie.contains("platform=visit"))
    }

    @Test
    fun appUrisGoToTheRouterUnchanged() {
        go("apppage://publish_moment?game_id=1&game_category_id=101&category_name=Guides")
        assertTrue(startNext() is PublishMomentActivity)

        go("apppage://nowhere?x=1")
        // An unknown route starts no activity.
        assertNull(shadowOf(App.instance).nextStartedActivity)
        assertTrue(ShadowLog.getLogsForTag("Router").any { it.msg.contains("apppage://nowhere?x=1") })
    }
}
