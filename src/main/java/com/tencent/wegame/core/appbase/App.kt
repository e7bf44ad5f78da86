package com.tencent.wegame.core.appbase

import android.app.Application
import com.tencent.wegame.framework.common.locale.LocaleUtils
import com.tencent.wegame.service.business.BuildConfigServiceProtocol
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegame.stub.LogReportService
import com.tencent.wegame.stub.VisitorSessionService
import com.tencent.wegamex.service.business.SessionServiceProtocol
import lib.common.service.locator.ServiceLocator

/**
 * The app's start: sets the locale and registers the service implementations that the screens
 * look up.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        LocaleUtils.initLocale(this)
        ServiceLocator.register(SessionServiceProtocol::class.java, VisitorSessionService(this))
        ServiceLocator.register(ReportServiceProtocol::class.java, LogReportService())
        ServiceLocator.register(BuildConfigServiceProtocol::class.java, ResBuildConfigService(this))
    }

    companion object {
        lateinit var instance: App
            private set
    }
}
