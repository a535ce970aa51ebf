package tutorial;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.Navigator;

/**
 * Presenter of the bet builder advert tutorial.
 */
public class BetBuilderAdvertTutorialPresenter extends BasePresenter<BetBuilderAdvertTutorialView>
{
    public BetBuilderAdvertTutorialPresenter(ClientContext clientContext)
    {
        super(clientContext);
    }

    /**
     * Skipping leaves the tutorial from whichever page is shown.
     */
    public void onSkip(BetBuilderAdvertTutorialView view)
    {
        Navigator navigator = view.getNavigation();
        if (navigator != null)
        {
            navigator.closePage(view);
        }
    }
}
