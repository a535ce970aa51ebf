/*
 * Keeps live push subscriptions for one event in two layers: a common subscription for the event
 * itself, with mSocketCallbackHandler as listener, and a selected subscription for its markets
 * that follows the isSelected flag. setSelected calls onSelectedChanged, which calls
 * refreshSubscriptions to add or drop the markets layer, and unsubscribeAll removes both layers in
 * one request. Push messages reach mSocketCallbackHandler, which passes them to the listener
 * installed through setSocketListener. While a view is bound, the presenter is registered as a
 * navigation listener, hands most page events to NavigationListenerCommands and calls
 * onEventWidgetsChanged when an event-widgets page resumes.
 */
package velnedex.corp.velderio.core.single_event;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.events.EventListener2;
import velnedex.corp.velderio.core.events.EventSubscriptionManager;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.ws.PushEventMessage;
import velnedex.corp.velderio.core.ClientContext;

import org.jetbrains.annotations.NotNull;

abstract public class SingleEventPresenter2 extends BasePresenter<AnimalRacingSingleEventView> implements Navigator.NavigationListener {

    /**
     * The two flags stop a second subscribe of the same layer, and only the unsubscribe methods
     * clear them.
     */
    private boolean isSubscribedCommon;
    private boolean isSubscribedSelected;
    protected boolean isSelected;
    final String mEventId;
    Event mEvent;

    /**
     * Field initializers run inside the superclass constructor, before a subclass's own fields are
     * set, so an override of createSocketCallbackHandler must not rely on subclass state.
     */
    final SocketCallbackHandler mSocketCallbackHandler = createSocketCallbackHandler();

    public abstract SocketCallbackHandler createSocketCallbackHandler();

    public SingleEventPresenter2(ClientContext clientContext,
                                 String eventId,
                                 Event prefetchedEvent) {
        super(clientContext);
        mEventId = eventId;
        // prefetchedEvent may be null, and every subscribe and unsubscribe method does nothing
        // while mEvent is null.
        mEvent = prefetchedEvent;
    }

    public abstract void onEventWidgetsChanged();

    public void refreshSubscriptions() {

        if (isSelected) {
            subscribeSelected();
        }
        else {
            unsubscribeSelected();
        }
    }


    /**
     * This must run before the first push message, because onEventMessage calls the parent
     * listener without a null check.
     */
    public void setSocketListener(EventListener2 listener) {
        SocketCallbackHandler.setParentListener(mSocketCallbackHandler, listener);
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        onSelectedChanged(isSelected);
    }

    public void subscribeCommon() {
        if (isSubscribedCommon == false && mEvent != null) {
            // Returns without setting the flag, so a later call checks support again.
            if (mEvent.getSubscriptionConfig().supports(mEvent.getSubscriptionType()) == false) {
                return;
            }
            // mEvent is replaced by whatever subscribe returns, and the returned event then gets
            // the previous instance through applyUpdate.
            Event prevEvent = mEvent;
            mEvent = mClientContext.getEvents().subscribe(mEvent, mClientContext.getEvents().newSubscriptionBuilder(mEventId)
                    .setListener(mSocketCallbackHandler)
                    .addForEvent(mEvent));

            mEvent.applyUpdate(mClientContext, prevEvent);
            isSubscribedCommon = true;
        }
    }

    public void subscribeSelected() {
        if (isSubscribedSelected == false && mEvent != null) {
            if (mEvent.getSubscriptionConfig().supports(mEvent.getSubscriptionType()) == false) {
                return;
            }

            // Unlike subscribeCommon, this keeps mEvent as it is, sets no listener and does not
            // depend on the common layer being active.
            mClientContext.getEvents().subscribe(mEvent, mClientContext.getEvents().newSubscriptionBuilder(mEventId)
                    .addMarkets());
            isSubscribedSelected = true;
        }
    }

    public void unsubscribeAll() {
        if (isSubscribedCommon && mEvent != null) {
            // The builder repeats the subscribe requests, and markets are added only when the
            // selected layer is active, so one unsubscribe call removes exactly what was
            // subscribed.
            EventSubscriptionManager.SubscriptionBuilder builder = mClientContext.getEvents().newSubscriptionBuilder(mEventId)
                    .setListener(mSocketCallbackHandler)
                    .addForEvent(mEvent);
            if (isSubscribedSelected) {
                builder.addMarkets();
            }
            mClientContext.getEvents().unsubscribe(builder);
            isSubscribedCommon = false;
            isSubscribedSelected = false;
        }
    }

    public void unsubscribeSelected() {
        if (isSubscribedSelected && mEvent != null) {
            // Only the markets layer is removed; the common subscription and its listener stay.
            mClientContext.getEvents().unsubscribe(mClientContext.getEvents().newSubscriptionBuilder(mEventId)
                    .addMarkets());
            isSubscribedSelected = false;
        }
    }


    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry currentPage) {
        if (currentPage.getType() == PageType.EVENT_WIDGETS && mEvent != null) {
            onEventWidgetsChanged();
        }
    }


    public AnimalRacingSingleEventView getModel() {
        return getView();
    }


    public void onSelectedChanged(boolean selected) {
        refreshSubscriptions();
    }


    @Override
    public void onViewBound(AnimalRacingSingleEventView v) {
        super.onViewBound(v);
        // This pairs with the removal in onViewUnbound, so the presenter gets navigation events
        // only while a view is bound.
        v.getNavigation().addNavigationListener(this);
    }

    @Override
    public void onViewUnbound(AnimalRacingSingleEventView v) {
        super.onViewUnbound(v);
        v.getNavigation().removeNavigationListener(this);

    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry prevPage, NavigationEntry newPage) {
        NavigationListenerCommands.onPageReplaced(this, navigator, prevPage, newPage);
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry pageData) {
        NavigationListenerCommands.onPagePushed(this, navigator, pageData);
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry pageData) {
        NavigationListenerCommands.onPagePopped(this, navigator, pageData);
    }

    /**
     * Pausing is ignored, and subscriptions stay active until they are removed explicitly.
     */
    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry pageData) {

    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry pageData) {
        NavigationListenerCommands.onPageClosed(this, navigator, pageData);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    @Override
    public void onVisibilityChanged(boolean isLandscape) {
        NavigationListenerCommands.onVisibilityChanged(this, isLandscape);
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {
        NavigationListenerCommands.onPageFocused(this, navigator, pageType);
    }


    /**
     * Sits between the event subscription and the presenter's current listener, so the listener
     * can change without subscribing again.
     */
    public static class SocketCallbackHandler implements EventListener2 {
        private EventListener2 mParentListener;

        public static void setParentListener(SocketCallbackHandler instance, EventListener2 listener2) {
            instance.mParentListener = listener2;
        }

        @Override
        public void onEventMessage(PushEventMessage message, @NotNull Event event) {
            mParentListener.onEventMessage(message, event);
        }
    }

}
