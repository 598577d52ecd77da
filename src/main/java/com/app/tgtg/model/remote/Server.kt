package com.app.tgtg.model.remote

import kotlinx.serialization.Serializable

/** The backend the app talks to; a default Server() names none. */
@Serializable
data class Server(val url: String? = null) {
    companion object {
        fun fromJson(json: String?): Server? =
            json?.let { runCatching { modelJson.decodeFromString(serializer(), it) }.getOrNull() }
    }
}
