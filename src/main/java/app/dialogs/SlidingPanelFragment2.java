/*
 * Wraps the header-and-footer content in a BottomSheet. In panel mode it keeps the header's corner
 * radius and the content's top margin in step with the sheet state and with pages resumed or
 * paused in navigation. isPanelEnabled returns false here, so all panel logic stays off until a
 * subclass overrides it; then onStart registers the navigation listener and onStop removes it.
 * Navigation events other than resume and pause are passed to NavigationListenerCommands, and
 * focus moves to the header shortly after the first layout.
 */
package app.dialogs;

import app.lobby.DensityUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.core.Presenter;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.PageType;
import scroll.BottomSheet;
import scroll.DragViewHost;

public abstract class SlidingPanelFragment2<P extends Presenter<V>, V extends NavigationEntry> extends HeaderFooterFragment<P, V> implements BottomSheet.PanelListener, Navigator.NavigationListener {
    /**
     * The view from the superclass's onCreateView, held as the second child of panel.
     */
    public ViewGroup container;
    /**
     * Only ever cleared in this class, on each state other than DRAGGING; while false, a drag that
     * ends expanded or anchored calls the user hooks.
     */
    public boolean dragStarted;
    /**
     * True when the header corners are flat; set through setHeaderFlat.
     */
    public boolean headerFlat;
    /**
     * Toolbar height plus status bar height in pixels, computed in createLayoutParams and used as
     * the top margin when the header is not attached.
     */
    public int panelTopMargin;
    public BottomSheet panel;

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry oldEntry, NavigationEntry newEntry) {
        NavigationListenerCommands.onPageReplaced(this, navigator, oldEntry, newEntry);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {
        NavigationListenerCommands.onPageFocused(this, navigator, pageType);
    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry navigationEntry) {
        NavigationListenerCommands.onPageClosed(this, navigator, navigationEntry);
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry navigationEntry) {
        NavigationListenerCommands.onPagePopped(this, navigator, navigationEntry);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        NavigationListenerCommands.onVisibilityChanged(this, visible);
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry navigationEntry) {
        NavigationListenerCommands.onPagePushed(this, navigator, navigationEntry);
    }

    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry entry) {
        // With the header on the sheet, an open sheet whose header is not yet flat gets square
        // header corners, and the content drops its top margin.
        if (isHeaderAttached()) {
            if (!isPanelCollapsed() && !this.headerFlat) {
                getHeader().setHeaderRadiusFactor(0.0f);
                setHeaderFlat(true);
            }
            ((ViewGroup.MarginLayoutParams) this.container.getLayoutParams()).topMargin = 0;
            this.container.requestLayout();
        }
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry entry) {
        // Outside panel mode the header gets rounded corners back and the content is pushed below
        // the toolbar again.
        if (isPanelEnabled() && !isHeaderAttached()) {
            getHeader().setHeaderRadiusFactor(1.0f);
            ((ViewGroup.MarginLayoutParams) this.container.getLayoutParams()).topMargin = this.panelTopMargin;
            this.container.requestLayout();
            setHeaderFlat(false);
        }
    }

    public boolean isPanelEnabled() {
        return false;
    }

    @Override
    public ViewGroup.MarginLayoutParams createLayoutParams() {
        ViewGroup.MarginLayoutParams layoutParams = super.createLayoutParams();
        if (isPanelEnabled()) {
            // For example, a 168 px toolbar and a 72 px status bar give a 240 px margin.
            this.panelTopMargin = getResources().getDimensionPixelSize(ResourceIdsPrimary.toolbarHeight) + DensityUtils.getStatusBarHeight(getActivity());
            layoutParams.topMargin = isHeaderAttached() ? 0 : this.panelTopMargin;
            setHeaderFlat(isHeaderAttached());
        }
        return layoutParams;
    }

    public BottomSheet createPanel() {
        BottomSheet panel = new BottomSheet(getActivity());
        panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.setPanelHeight(getHeader().getHeaderHeight());
        // The sheet is anchored to the bottom edge.
        panel.setGravity(Gravity.BOTTOM);
        panel.setShadowHeight(0);
        panel.setPanelState(BottomSheet.SheetState.EXPANDED);
        panel.setCoveredFadeColor(0);
        panel.addPanelListener(this);
        return panel;
    }

    public final boolean isHeaderAttached() {
        return isPanelEnabled() && getNavigation().isPanelMode();
    }

    /**
     * Needs panel, which exists only after onCreateView; called earlier it throws a
     * NullPointerException.
     */
    public boolean isPanelCollapsed() {
        return this.panel.getPanelState() == BottomSheet.SheetState.COLLAPSED;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (isHeaderAttached()) {
            // An offset of 1 gives factor 0, which means square corners, and 0 gives factor 1;
            // 0.25 gives 0.75.
            getHeader().setHeaderRadiusFactor(1.0f - slideOffset);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, BottomSheet.SheetState prevState, BottomSheet.SheetState newState) {
        if (newState == BottomSheet.SheetState.EXPANDED) {
            // User hooks fire only when the sheet settles straight out of DRAGGING.
            if (prevState == BottomSheet.SheetState.DRAGGING && !this.dragStarted) {
                onPanelExpandedByUser();
            }
            // Expanded is flat only in panel mode, anchored is always rounded, and other states
            // keep headerFlat as it was.
            setHeaderFlat(isHeaderAttached());
        } else if (newState == BottomSheet.SheetState.ANCHORED) {
            if (prevState == BottomSheet.SheetState.DRAGGING && !this.dragStarted) {
                onPanelAnchoredByUser();
            }
            setHeaderFlat(false);
        }
        if (newState != BottomSheet.SheetState.DRAGGING) {
            this.dragStarted = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isPanelEnabled()) {
            // Corners start square only in panel mode with an open sheet, and fully rounded
            // otherwise.
            getHeader().setHeaderRadiusFactor((isHeaderAttached() && !isPanelCollapsed()) ? 0.0f : 1.0f);
            getNavigation().addListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isPanelEnabled()) {
            // Removal mirrors the add in onStart, so isPanelEnabled must give the same answer at
            // both calls.
            getNavigation().removeListener(this);
        }
    }

    // Moves focus and accessibility focus to the header.
    public final void focusHeader() {
        getHeader().requestFocus();
        getHeader().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        getHeader().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }

    public void onPanelAnchoredByUser() {
    }

    public void onPanelExpandedByUser() {
    }

    public void setHeaderFlat(boolean headerFlat) {
        this.headerFlat = headerFlat;
    }

    public void setupDragView() {
        // A DragViewHost gets an invisible full-size view added to container as its drag handle;
        // any other fragment drags by the header.
        if (this instanceof DragViewHost) {
            View dragView = new View(getActivity());
            // The view fills the container to take drags but draws nothing.
            dragView.setVisibility(View.INVISIBLE);
            this.container.addView(dragView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.panel.setDragView(dragView);
            return;
        }
        this.panel.setDragView(getHeader());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        this.panel = createPanel();
        // The empty View goes in first, making container the second child.
        this.panel.addView(new View(getActivity()));
        this.panel.addView(this.container);
        // The dimension is negated, so the covered fade margin at the bottom is negative.
        this.panel.setCoveredFadeMarginBottom(-getResources().getDimensionPixelSize(ResourceIdsPrimary.panelFadeMargin));
        // setupDragView uses both container and panel, so it must follow their creation.
        setupDragView();
        return this.panel;
    }

    @Override
    public void onFirstLayout() {
        super.onFirstLayout();
        // setAccessibilityPaneTitle exists from API 28, so older versions skip the pane title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.container.setAccessibilityPaneTitle(getHeader().getContentDescription());
        }
        // The focus call runs 500 ms later on the header's message queue.
        getHeader().postDelayed(() -> focusHeader(), 500L);
    }
}
