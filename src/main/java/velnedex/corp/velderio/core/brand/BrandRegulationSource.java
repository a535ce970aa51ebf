/*
 * Returns the regulation footer presenter for a page type, so the footer can differ by page within
 * a client context.
 */
package velnedex.corp.velderio.core.brand;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.regulation_footer.RegulationFooterPresenter;

public interface BrandRegulationSource {
    RegulationFooterPresenter getRegulationFooter(ClientContext context, PageType pageType);
}
