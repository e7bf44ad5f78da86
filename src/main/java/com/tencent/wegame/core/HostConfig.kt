package com.tencent.wegame.core

import com.guide.tricks.booster.SurvivalBattle.R
import com.tencent.wegame.framework.common.locale.LocaleStrings

/**
 * Where the app's server is: `host` comes from the `server_host` resource unless set at run time.
 */
object HostConfig {
    private var hostOverride: String? = null

    var host: String
        get() = hostOverride ?: LocaleStrings.get(R.string.server_host)
        set(value) {
            hostOverride = value
        }

    enum class Domain {
        PROFILE;

        val baseUrl: String
            get() = "http://$host/"
    }
}
