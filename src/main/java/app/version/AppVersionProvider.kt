/*
 * Supplies ViewResources.appVersionLayout as the layout resource id for the SetsScoresBasic base.
 */
package app.version

import velnedex.corp.velderio.client.ViewResources

class AppVersionProvider : SetsScoresBasic() {

    override fun getLayoutResId(): Int? {
        return ViewResources.appVersionLayout
    }
}
