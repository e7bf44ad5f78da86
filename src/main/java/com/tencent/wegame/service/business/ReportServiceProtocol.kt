/*
 * Implementations record one analytics event by id, with its property set, against an Android
 * context.
 */
package com.tencent.wegame.service.business

import android.content.Context
import java.util.Properties

/**
 * Reports an analytics event with its properties.
 */
interface ReportServiceProtocol {
    fun traceEvent(context: Context, eventId: String, properties: Properties)
}
