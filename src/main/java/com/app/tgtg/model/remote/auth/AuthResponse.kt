/*
 * Sign-in answer with both tokens, the access token's lifetime in seconds, the user and the
 * settings; all are required.
 */
package com.app.tgtg.model.remote.auth

import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val accessToken: String,
    val refreshToken: String,
    val accessTokenTtlSeconds: Long,
    val user: UserData,
    val settings: UserSettings,
)
