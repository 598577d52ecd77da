package com.app.tgtg.model.remote

import kotlinx.serialization.json.Json

/** The JSON format of every model: the API's bodies and the copies kept in the preferences. */
val modelJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}
