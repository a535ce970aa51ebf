package com.google.firebase.sessions

import com.google.firebase.Firebase
import com.google.firebase.app

/**
 * The companion lookup throws, rather than returning null, when no instance is registered.
 */
interface SessionFirelogPublisher {
    fun a(sessionDetails: SessionDetails)


    companion object{
        // Looks up the registered instance from the default Firebase app.
        fun a(): SessionFirelogPublisher =
                Firebase.app.get(SessionFirelogPublisher::class.java) as SessionFirelogPublisher
    }
}
