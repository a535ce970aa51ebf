/*
 * Keeps a footer's inbox count in step with the schedule while a view is bound. Binding pushes the
 * current count and registers for inbox and app config changes. Unbinding removes both listeners,
 * so these two must stay paired. Each change posts the count again through postViewLockedAction.
 */
package app.tabs

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.InboxScreen
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter
import velnedex.corp.velderio.core.app_config.AppConfigManager
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.footer.FooterBalancePresenter

class InboxFooterPresenter(context: ClientContext) : FooterBalancePresenter<InboxFooterView>(context), InboxScreen.InboxListener, AppConfigManager.AppConfigListener {
    override fun onInboxCountChanged(oldCount: Int, newCount: Int) {
        refreshInboxCount()
        // Only a rising count opens the inbox, and only while it is enabled: 2 to 3 navigates,
        // while 3 to 2 just refreshes.
        if (mClientContext.schedule.isEnabled && oldCount < newCount) {
            mClientContext.navigation.showInbox()
        }
    }

    override fun onAppConfigChanged(oldAppConfig: AppConfig?, newAppConfig: AppConfig) {
        refreshInboxCount()
    }

    override fun onViewBound(view: InboxFooterView) {
        super.onViewBound(view)
        refreshInboxCount()
        mClientContext.schedule.addListener(this)
        mClientContext.appConfigManager.addListener(this, AppConfigChangeFilter.notEqualFilter(), false)
    }

    override fun onViewUnbound(view: InboxFooterView) {
        super.onViewUnbound(view)
        mClientContext.schedule.removeListener(this)
        mClientContext.appConfigManager.removeListener(this)
    }

    fun refreshInboxCount() {
        val inbox = mClientContext.schedule
        postViewLockedAction { view: InboxFooterView -> applyInboxCount(inbox, view) }
    }

    companion object {
        private fun applyInboxCount(inbox: InboxScreen, view: InboxFooterView) {
            // A disabled inbox shows 0 whatever its unread count is.
            view.setInboxCount(if (inbox.isEnabled()) inbox.getUnreadCount() else 0)
        }
    }
}
