package com.google.firebase.sessions

import com.google.firebase.Firebase
import com.google.firebase.app

/**
 * The companion lookup casts non-nullably, so a missing registration throws.
 */
interface SessionDatastore {

    fun b(sessionId: String)

    fun a(): String?

    companion object{


        // Looks up the registered instance from the default Firebase app.
        fun a(): SessionDatastore =
                Firebase.app.get(SessionDatastore::class.java) as SessionDatastore
    }
}
