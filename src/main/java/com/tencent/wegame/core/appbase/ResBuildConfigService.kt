package com.tencent.wegame.core.appbase

import android.content.Context
import com.guide.tricks.booster.SurvivalBattle.R
import com.tencent.wegame.service.business.BuildConfigServiceProtocol

/**
 * The build config read from the resources `client_type` and `app_id`.
 */
class ResBuildConfigService(private val context: Context) : BuildConfigServiceProtocol {
    override fun getClientType(): Int = context.resources.getInteger(R.integer.client_type)

    override fun getAppId(): String = context.getString(R.string.app_id)
}
