/*
 * Exposes the current user's id as a string and as a number, plus the account name and three token
 * strings.
 */
package com.tencent.wegamex.service.business

/**
 * The signed-in (or visiting) user's session.
 */
interface SessionServiceProtocol {
    fun userId(): String
    fun userIdByLong(): Long
    fun webToken(): String
    fun userAccount(): String
    fun qqSKeyString(): String
    fun thirdToken(): String
}
