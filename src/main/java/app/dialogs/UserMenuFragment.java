/*
 * Shows the user menu as an overlay page of grouped rows. The presenter pushes a MenuPage to
 * showItems, which turns each entry into a UserMenuItem whose background position comes from its
 * index, and sets the header title. Row selections come back to onSelect, which posts a tracking
 * event for three item ids and then always asks the presenter to open the submenu. Back requests
 * go to presenter.navigateUp, while the header icon and a swipe call the navigation's goBack, and
 * updateArguments hands the presenter a saved item id.
 */
package app.dialogs;

import menu.MenuData;
import menu.MenuPage;
import animation.Interpolators;
import eventbus.EventBus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvedor.scroll.RecyclerController;
import app.velderio.list.ClickableListItem;
import app.velderio.list.SpaceItem;
import app.velderio.list.UserMenuItem;
import app.tabs.HeaderView;
import app.ui.GroupedBackgroundDrawable;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.client.ui.view.SwipeLayout;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.ListItemDataSpace;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.user_menu.UserMenuPresenter;
import velnedex.corp.velderio.core.user_menu.UserMenuView;

import java.util.ArrayList;
import java.util.List;

public class UserMenuFragment extends BaseFragment<UserMenuPresenter, UserMenuView> implements UserMenuView, UserMenuItem.MenuItemSelectListener, HeaderView.HeaderListener {

    public RecyclerController adapter;
    public MainFragmentHeaderView header;

    /**
     * Maps a row to its place in the group: a single row is FIRST_AND_LAST, checked first so it
     * never becomes FIRST; three rows give FIRST, MIDDLE, LAST.
     */
    private GroupedBackgroundDrawable.Position getPositionType(int position, int itemCount) {
        if (itemCount == 1) {
            return GroupedBackgroundDrawable.Position.FIRST_AND_LAST;
        } else if (position == 0) {
            return GroupedBackgroundDrawable.Position.FIRST;
        } else if (position == itemCount - 1) {
            return GroupedBackgroundDrawable.Position.LAST;
        }
        return GroupedBackgroundDrawable.Position.MIDDLE;
    }

    @Override
    public boolean onBackRequested() {
        // Whether back is consumed depends on the presenter's navigateUp result.
        return presenter.navigateUp(this);
    }

    public boolean isRootPage() {
        return false;
    }

    @NonNull
    @Override
    public UserMenuPresenter createPresenter(ClientContext clientContext) {
        return new UserMenuPresenter(clientContext);
    }

    @NonNull
    @Override
    public UserMenuView getPresenterView() {
        return this;
    }

    public boolean isOverlayPage() {
        return true;
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        EventBus.IMPL.onUserMenuFragment(this);
    }

    @Override
    public void updateArguments(Bundle state) {
        super.updateArguments(state);
        // The id is read under the UserMenuItemId class name, and state must be non-null here.
        presenter.saveItemId(this, state.getString(UserMenuItemId.class.getName()));
    }

    @Override
    public void onSelect(MenuData menuData) {
        // Ids are compared by identity; LOGOUT, BONUS_HISTORY and BETTING_HISTORY each post a
        // different event, other ids post none, and openSubmenu runs for every selection, logout
        // included.
        if (menuData.getId() == UserMenuItemId.LOGOUT) {
            EventBus.IMPL.onFinished();
        } else if (menuData.getId() == UserMenuItemId.BONUS_HISTORY) {
            EventBus.IMPL.onUserMenuItem(menuData.getId());
        } else if (menuData.getId() == UserMenuItemId.BETTING_HISTORY) {
            EventBus.IMPL.onRefresh();
        }
        presenter.openSubmenu(this, menuData);
    }

    @Override
    public void dismissMenu() {
        EventBus.IMPL.onPageClosed(PageType.USER_MENU);
    }

    @Override
    public void showItems(MenuPage model) {
        List<ClickableListItem> items = new ArrayList<>();
        List<MenuData> menuItems = model.getItems();
        // Index and list size decide each row's grouped-background position, so a fresh row list
        // is built on each call.
        for (int index = 0; index < menuItems.size(); index++) {
            MenuData menuData = menuItems.get(index);
            UserMenuItem item = new UserMenuItem(menuData, this);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            new GroupedBackgroundDrawable(getContext(), GroupedBackgroundDrawable.Position.MIDDLE).applyMargins(lp);
            item.setSelectionState(getPositionType(index, menuItems.size()));
            items.add(item);
        }
        adapter.setItems(items);
        // The title is resolved to display text with this fragment's context.
        header.setTitle(VelderioTextResolver.getLabel(model.getTitle(), getContext()));
    }

    @Override
    public PageType getType() {
        return PageType.USER_MENU;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragmentUserMenu, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        header = view.findViewById(ResourceIds3.header);
        header.addIcon(HeaderView.HeaderAction.BACK);
        header.setCallback(this);

        RecyclerView recyclerView = view.findViewById(ResourceIds3.userMenuRecycler);
        adapter = new RecyclerController(recyclerView);
        // A 12-unit spacer keyed "user_menu_header" is appended before any menu rows arrive.
        adapter.appendItem(new SpaceItem(new ListItemDataSpace(12f, "user_menu_header")));

        SwipeLayout swipeLayout = view.findViewById(ResourceIds3.userMenuSwipeLayout);
        swipeLayout.setSwipeEnabled(true);
        // A swipe goes back through navigation, like the header icon.
        swipeLayout.setSwipeListener(this::popBack);
    }

    private void popBack() {
        getNavigation().goBack();
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction action) {
        // Every header action goes back; only BACK is added in onViewCreated.
        getNavigation().goBack();
    }

    @Override
    public Animator createEnterAnimator() {
        // Slides in from one view width on the right over animationDuration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, rootView.getWidth(), 0);
        animator.setInterpolator(Interpolators.standard());
        animator.setDuration(animationDuration);
        return animator;
    }

    @Override
    public Animator createExitAnimator() {
        // Mirrors the enter slide; null when canAnimateOut is false.
        if(canAnimateOut()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, 0, rootView.getWidth());
            animator.setInterpolator(Interpolators.standard());
            animator.setDuration(animationDuration);
            return animator;
        }
        return null;
    }
}
