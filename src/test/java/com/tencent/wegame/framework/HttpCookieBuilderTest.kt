/*
 * Checks the cookie text that HttpCookieBuilder.buildCookie makes for each login type. A Session
 * with fixed ids and tokens is registered in ServiceLocator before each build, so only the account
 * and skey vary between calls. The expected strings read as a fixed head of language, user id and
 * ticket, then the login-type pairs, then device fields ending with the build config's client type
 * and app id.
 */
package com.tencent.wegame.framework

import android.os.Build
import com.tencent.wegame.core.appbase.App
import com.tencent.wegame.framework.common.http.HttpCookieBuilder
import com.tencent.wegame.service.business.BuildConfigServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import lib.common.service.locator.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class HttpCookieBuilderTest {
    private class Session(private val account: String, private val skey: String) : SessionServiceProtocol {
        override fun userId() = "42"
        override fun userIdByLong() = 42L
        override fun webToken() = "ticket"
        override fun userAccount() = account
        override fun qqSKeyString() = skey
        override fun thirdToken() = "token"
    }

    /**
     * The last registration wins, so every call replaces the session with one holding the given
     * account and skey.
     */
    private fun cookie(loginType: String, account: String = "acc", skey: String = ""): String {
        ServiceLocator.register(SessionServiceProtocol::class.java, Session(account, skey))
        return HttpCookieBuilder.buildCookie(App.instance, loginType, null)
    }

    /** The pairs between the common head and the device part. */
    private fun loginPairs(cookie: String) = cookie.substringAfter("tgp_ticket=ticket;").substringBefore("mac=")

    @Test
    fun buildsTheCookieFromSessionDeviceAndBuildConfig() {
        val cookie = cookie("VISITOR", account = "")
        val model = URLEncoder.encode(Build.MODEL, "UTF-8")
        assertTrue(cookie, cookie.startsWith("language=en_US;tgp_id=42;tgp_ticket=ticket;platform=visit;mac="))
        assertTrue(cookie, cookie.endsWith(";machine_type=$model;channel_number=android;app_version=1;client_type=2;appid=survivalbattle"))
    }

    @Test
    fun eachLoginTypeGetsItsPairs() {
        assertEquals("platform=qq;account=acc;skey=sk;", loginPairs(cookie("WT", skey = "sk")))
        // Without an skey, the qq pairs stop after account, and a log line starting
        // buildWGTicketCookie is expected under tag HttpUtils.
        assertEquals("platform=qq;account=acc;", loginPairs(cookie("WT")))
        assertTrue(ShadowLog.getLogsForTag("HttpUtils").any { it.msg.startsWith("buildWGTicketCookie") })
        assertEquals("platform=wx;account=acc;access_token=token;", loginPairs(cookie("WX")))
        assertEquals("platform=fb;account=acc;", loginPairs(cookie("FACEBOOK_MOBILE")))
        assertEquals("platform=visit;account=acc;", loginPairs(cookie("VISITOR")))
        // An empty account drops the account pair, leaving only the platform.
        assertEquals("platform=visit;", loginPairs(cookie("VISITOR", account = "")))
    }

    @Test
    fun withoutBuildConfigClientTypeIsZeroAndAppIdEmpty() {
        // A null registration makes the lookup return null, and the tail then expects client type
        // 0 and an empty app id.
        ServiceLocator.register(BuildConfigServiceProtocol::class.java, null)
        assertTrue(cookie("WX").endsWith(";client_type=0;appid="))
    }
}
