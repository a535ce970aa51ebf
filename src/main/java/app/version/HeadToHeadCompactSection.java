/*
 * Head-to-head score section that inflates the compact layout instead of the standard one.
 */
package app.version;

import velnedex.corp.velderio.client.ViewResources;

public class HeadToHeadCompactSection extends HeadToHeadSection {

    @Override
    public Integer getLayoutResId() {
        return ViewResources.headToHeadScoresCompact;
    }
}
