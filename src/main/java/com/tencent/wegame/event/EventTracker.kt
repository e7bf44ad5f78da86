package com.tencent.wegame.event

import com.tencent.wegame.core.appbase.App
import com.tencent.wegame.service.business.ReportServiceProtocol
import lib.common.service.locator.ServiceLocator
import java.util.Properties

/**
 * Tracks a named event by handing it on to the registered report service.
 */
class EventTracker private constructor() {

    fun track(name: String) {
        ServiceLocator.get(ReportServiceProtocol::class.java).traceEvent(App.instance, name, Properties())
    }

    companion object {
        private val instance = EventTracker()

        fun get() = instance
    }
}
