/*
 * Implementations supply this build's client type number and its app id string.
 */
package com.tencent.wegame.service.business

/**
 * What web pages learn of this build.
 */
interface BuildConfigServiceProtocol {
    fun getClientType(): Int
    fun getAppId(): String
}
