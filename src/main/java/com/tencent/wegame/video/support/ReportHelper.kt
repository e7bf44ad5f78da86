/*
 * Forwards video events to the ReportServiceProtocol that ServiceLocator holds, and skips the
 * report entirely when no Context is given.
 */
package com.tencent.wegame.video.support

import android.content.Context
import com.tencent.wegame.service.business.ReportServiceProtocol
import lib.common.service.locator.ServiceLocator
import java.util.Properties

object ReportHelper {
    /** Hands a video event on to the registered report service. */
    fun report(context: Context?, eventId: String, properties: Properties) {
        ServiceLocator.get(ReportServiceProtocol::class.java).traceEvent(context ?: return, eventId, properties)
    }
}
