package velnedex.corp.velderio.core.data

/**
 * The app's Firebase instance; its actions are reported to analytics by name.
 */
interface FirebaseInstance {

    interface Action {
        fun actionName(): String
    }
}
