/*
 * Deserialized response carrying the user's data and settings, both required for decoding to
 * succeed.
 */
package com.app.tgtg.model.remote.user.response

import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.UserSettings
import kotlinx.serialization.Serializable

@Serializable
data class UserResponse(val user: UserData, val settings: UserSettings)
