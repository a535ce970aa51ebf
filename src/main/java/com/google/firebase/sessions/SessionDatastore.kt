package com.google.firebase.sessions

import Qa.c_2
import Qa.m_2

/**
 * The companion lookup casts non-nullably, so a missing registration throws.
 */
interface SessionDatastore {

    fun b(sessionId: String)

    fun a(): String?

    companion object{


        // Looks up the registered instance from the default Firebase app.
        fun a(): SessionDatastore =
                m_2.a(c_2.a).j(SessionDatastore::class.java) as SessionDatastore
    }
}
