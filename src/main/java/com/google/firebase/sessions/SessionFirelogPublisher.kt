package com.google.firebase.sessions

import Qa.c_2
import Qa.m_2
import Zb.y_2

/**
 * The companion lookup throws, rather than returning null, when no instance is registered.
 */
interface SessionFirelogPublisher {
    fun a(sessionDetails: y_2)


    companion object{
        // Looks up the registered instance from the default Firebase app.
        fun a(): SessionFirelogPublisher =
                m_2.a(c_2.a).j(SessionFirelogPublisher::class.java) as SessionFirelogPublisher
    }
}
