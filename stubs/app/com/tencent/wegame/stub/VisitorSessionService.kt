// Stand-in for the app's sign-in service, which is not rebuilt here: every user is a visitor whose
// id is made once and kept in SharedPreferences; tokens and account are empty.
package com.tencent.wegame.stub

import android.content.Context
import com.tencent.wegamex.service.business.SessionServiceProtocol
import java.util.Random

class VisitorSessionService(context: Context) : SessionServiceProtocol {
    private val prefs = context.getSharedPreferences("visitor_session", Context.MODE_PRIVATE)

    override fun userIdByLong(): Long {
        var id = prefs.getLong("visitor_id", 0L)
        if (id == 0L) {
            id = 1_000_000L + Random().nextInt(Int.MAX_VALUE)
            prefs.edit().putLong("visitor_id", id).apply()
        }
        return id
    }

    override fun userId(): String = userIdByLong().toString()

    override fun webToken(): String = ""

    override fun userAccount(): String = ""

    override fun qqSKeyString(): String = ""

    override fun thirdToken(): String = ""
}
