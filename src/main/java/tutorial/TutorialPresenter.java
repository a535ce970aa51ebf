/*
 * Presents a tutorial screen tied to a target page id that is read from the screen's arguments
 * under its page-type name. When the view is ready, it asks the observable bus to show that page.
 * When the view is bound, it subscribes to bus item changes and navigation events and refreshes at
 * once from the current item. A refresh calls isVisible2 on the view once the item is unavailable
 * and its id matches the target. Unbinding removes the bus listener directly and the navigation
 * listener through a view-locked action.
 */
package tutorial;

import app.permission.ObjectUtils;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.PageType;

public class TutorialPresenter extends BasePresenter<TutorialScreen> implements ItemHost.ChangeListener<TutorialItem>, Navigator.NavigationListener
{
    public TutorialPresenter(ClientContext clientContext)
    {
        super(clientContext);
    }

    @Override
    public void onViewReady(TutorialScreen view)
    {
        super.onViewReady(view);
        String tutorialTarget = getTutorialTarget(view);
        if(ObjectUtils.nonNull(tutorialTarget))
        {
            // -1 is used when no instance id argument is stored.
            int targetInstanceId = view.getIntArgument("tutorial_target_page_id", -1);
            mClientContext.getObservableBus().showPageById(tutorialTarget, targetInstanceId, view.getNavigation());
        }
    }

    @Override
    public void onItemChanged(TutorialItem item)
    {
        refreshTutorial(item);
    }

    public void dismissTutorialTarget(TutorialScreen view)
    {
        String tutorialTarget = getTutorialTarget(view);
        if (ObjectUtils.nonNull(tutorialTarget))
        {
            int targetInstanceId = view.getIntArgument("tutorial_target_page_id", -1);
            // Uses the same target and instance id lookup as onViewReady, but calls setShowingPage
            // instead of showPageById.
            mClientContext.getObservableBus().setShowingPage(tutorialTarget,targetInstanceId);
        }
    }

    @Override
    public void onViewBound(TutorialScreen view)
    {
        super.onViewBound(view);
        String tutorialTarget = getTutorialTarget(view);

        if (ObjectUtils.nonNull(tutorialTarget))
        {
            // The bus may have no item for this id; in that case no listeners are added and no
            // refresh runs.
            ItemHost tutorialItem = mClientContext.getObservableBus().get(tutorialTarget);

            if (tutorialItem != null)
            {
                // Listeners are added only when the item exists, but onViewUnbound removes them
                // unconditionally.
                mClientContext.getObservableBus().addListener(this);
                view.getNavigation().addNavigationListener(this);
                refreshTutorial(tutorialItem.getData());
            }
        }
    }

    @Override
    public void onViewUnbound(TutorialScreen view)
    {
        super.onViewUnbound(view);
        mClientContext.getObservableBus().removeListener(this);
        // The navigation listener is removed through a posted view-locked action rather than at
        // once, unlike the bus listener above.
        postViewLockedAction(this::unregisterListener);
    }

    @Override
    public void onPageReplaced(Navigator n, NavigationEntry previous, NavigationEntry currentNavigationEntry)
    {
        NavigationListenerCommands.onPageReplaced(this, n, previous, currentNavigationEntry);
    }

    @Override
    public void onPagePushed(Navigator n, NavigationEntry entry)
    {
        NavigationListenerCommands.onPagePushed(this, n, entry);
    }

    @Override
    public void onPageResumed(Navigator n, NavigationEntry entry)
    {
        NavigationListenerCommands.onPageResumed(this, n, entry);
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        NavigationListenerCommands.onVisibilityChanged(this, visible);
    }

    @Override
    public void onPageClosed(Navigator n, NavigationEntry entry)
    {
        // Closing and pausing both post isVisible2 on the view, instead of delegating to
        // NavigationListenerCommands.
        postViewLockedAction(ScreenHost::isVisible2);
    }

    @Override
    public void onPagePaused(Navigator n, NavigationEntry entry)
    {
        postViewLockedAction(ScreenHost::isVisible2);
    }

    @Override
    public void onPageFocused(Navigator n, PageType previous)
    {
        NavigationListenerCommands.onPageFocused(this, n, previous);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation)
    {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    @Override
    public void onPagePopped(Navigator n, NavigationEntry entry)
    {
        NavigationListenerCommands.onPagePopped(this, n, entry);
    }

    /**
     * Reads the tutorial target id stored under the view's page type name;
     * dismisses the view when none is stored
     * @param view view data
     * @return target id, or null
     */
    public final String getTutorialTarget(TutorialScreen view)
    {
        // Every target lookup goes through this method, so each call that finds no stored id calls
        // isVisible2 again.
        String instanceId = view.getStringArgument(view.getType().name());
        if (instanceId == null)
            view.isVisible2();
        return instanceId;
    }

    public final void refreshTutorial(TutorialItem item)
    {
        // Available items are ignored; unavailable ones are compared with the target inside a
        // view-locked action.
        if (!item.isAvailable())
            postViewLockedAction(v -> matchesTarget(item, v));
    }

    public final void matchesTarget(TutorialItem item, TutorialScreen view)
    {
        String instanceId = getTutorialTarget(view);
        // When no target is stored, instanceId is null and equals returns false, so only a
        // matching id triggers isVisible2; item.getId() itself must not be null.
        if (item.getId().equals(instanceId))
            view.isVisible2();
    }

    public final void unregisterListener(TutorialScreen v)
    {
        v.getNavigation().removeNavigationListener(this);
    }
}
