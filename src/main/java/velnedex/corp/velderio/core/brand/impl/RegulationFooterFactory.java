/*
 * Creates a new regulation footer presenter on each request, bound to the given context and page
 * type; the factory itself holds no state.
 */
package velnedex.corp.velderio.core.brand.impl;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.brand.BrandRegulationSource;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.regulation_footer.RegulationFooterPresenter;

public class RegulationFooterFactory implements BrandRegulationSource {

    @Override
    public RegulationFooterPresenter getRegulationFooter(ClientContext clientContext, PageType pageType) {
        return new RegulationFooterPresenter(clientContext, pageType);
    }

}
