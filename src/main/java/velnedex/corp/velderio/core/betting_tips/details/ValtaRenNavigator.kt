/*
 * Declares a PageDescriptionProvider contract that also holds string key constants for page,
 * sub-page, topic id and topic name.
 */
package velnedex.corp.velderio.core.betting_tips.details

import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider

interface ValtaRenNavigator : PageDescriptionProvider {

    companion object {
        const val PAGE_ID_KEY = "page_id"
        const val SUB_PAGE_ID_KEY = "sub_page_id"
        const val TOPIC_ID_KEY = "topic_id"
        const val TOPIC_NAME_KEY = "topic_name"
    }
}
