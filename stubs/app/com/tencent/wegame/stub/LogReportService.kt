// Stand-in for the analytics service, which is not rebuilt here: it logs each event id with its
// properties.
package com.tencent.wegame.stub

import android.content.Context
import com.tencent.wegame.service.business.ReportServiceProtocol
import lib.common.util.log.Logger
import java.util.Properties

class LogReportService : ReportServiceProtocol {
    override fun traceEvent(context: Context, eventId: String, properties: Properties) {
        Logger.i("Report", "$eventId $properties")
    }
}
