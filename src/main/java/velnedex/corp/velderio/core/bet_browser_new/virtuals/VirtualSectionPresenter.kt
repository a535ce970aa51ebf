/*
 * Base list presenter for one virtual-sports section. It loads data for its section id, refreshes
 * at UPDATE_VIRTUAL_SPORT_INTERVAL, and offers every returned section as a tab. Each update is
 * forwarded to the shared SportHomePresenter, whose selectedTab also serves as the default tab,
 * keeping the home screen and this list in step.
 */
package velnedex.corp.velderio.core.bet_browser_new.virtuals

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler
import app.tabs.TabsView.Tab
import app.permission.CollectionUtils

@Suppress("RemoveExplicitTypeArguments")
abstract class VirtualSectionPresenter(
    context: ClientContext,
    description: PageDescriptor,
    section: VirtualSection,
    private var overviewPresenter: SportHomePresenter
) : ValtaRenListPresenter<MevView<SportHomeView>, SportHomeView, VirtualSportsData>(context, description) {

    var section: VirtualSection = section
        private set

    override fun onDataUpdated(data: VirtualSportsData) {
        super.onDataUpdated(data)
        overviewPresenter.onDataLoaded(data)
        // If the new data lacks this section's id, the previous section object is kept, and later
        // requests still use its id.
        val foundSection = CollectionUtils.findFirst(data.sections) { it.id == section.id }
        if (foundSection != null) {
            this.section = foundSection
        }
    }

    override fun createUpdateTask(): AsyncTask<VirtualSportsData> {
        return mClientContext.userData.getVirtualSports(section.id, null, null)
    }

    override fun findDefaultTab(): Tab? {
        return overviewPresenter.selectedTab
    }

    override fun getUpdateInterval(): Long {
        return TaskScheduler.UPDATE_VIRTUAL_SPORT_INTERVAL
    }

    override fun getTabsFrom(data: VirtualSportsData): Collection<Tab> {
        return data.sections
    }

    /**
     * Returning null gives this presenter no cache key.
     */
    override fun getCacheKey(): Void? {
        return null
    }
}
