/*
 * Defers a post-login step to the navigator. execute keeps the callback and posts this Runnable.
 * run then updates the subscription for betId with an empty list, opens that item by id and
 * reports completion.
 */
package velnedex.corp.velderio.core.login.base.post_login

import app.milenia.MileNiaManager
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.Navigator

class PostLoginBetAction(private val navigation: Navigator, private val clientContext: ClientContext, private val betId: String) : PostLoginAction, Runnable {
    private var callback: PostLoginAction.PostLoginCallback? = null

    override fun prepare() {
        PostLoginUtil.prepare(this)
    }

    override fun execute(callback: PostLoginAction.PostLoginCallback) {
        this.callback = callback
        navigation.post(this)
    }

    override fun run() {
        MileNiaManager.updateSubscription(clientContext, betId, emptyList())
        navigation.openJalveDorById(betId)
        // The callback stays null if run happens without an earlier execute, so nobody is
        // notified.
        callback?.onFinished(this)
    }
}
