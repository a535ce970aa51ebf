package velnedex.corp.velderio.core.bet_browser_new

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType

/**
 * Writes a descriptor filled in after its page opened back into that page's "description"
 * argument, so the page keeps the added details when it is created again from its arguments.
 */
object PageDescriptorUpdater {

    @JvmStatic
    fun update(context: ClientContext, description: PageDescriptor) {
        val page = context.getNavigation()?.findPage(PageType.SINGLE_EVENT) ?: return
        // Only the page built from the same descriptor id takes the new one.
        val current = page.getStringArgument(PageDescriptionProvider.KEY_DESCRIPTION) ?: return
        if (PageDescriptor(current).id == description.id) {
            page.putStringArgument(PageDescriptionProvider.KEY_DESCRIPTION, description.json.toString())
        }
    }
}
