/*
 * Shows the inbox as a list and opens a single message on top of it. The presenter pushes items
 * through showItems, each data entry wrapped as an InboxMessageItem, and the loading state through
 * setLoading. openCampaign adds an InboxItemFragment as a child fragment tagged
 * "InboxMessageFragment"; onBackRequested and the header BACK action look up that tag first and
 * close the open message rather than the page. The page slides in and out horizontally, and
 * detaching it asks the presenter to refresh.
 */
package app.dialogs;

import app.jalvedor.scroll.RecyclerController;
import animation.Interpolators;
import app.lobby.DensityUtils;
import app.permission.CollectionUtils;
import app.velderio.list.InboxMessageItem;
import app.tabs.HeaderView;
import eventbus.EventBus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.DefaultFragmentHeaderView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.InboxListItemData;
import velnedex.corp.velderio.core.data.user.InboxDetailsPresenter;
import velnedex.corp.velderio.core.data.user.InboxDetailsView;
import velnedex.corp.velderio.core.data.user.InboxPresenter;
import velnedex.corp.velderio.core.data.user.InboxView;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.ArrayList;
import java.util.List;

public class InboxFragment extends BasePresenterFragment<InboxPresenter, InboxView> implements InboxView, HeaderView.HeaderListener {

    public DefaultFragmentHeaderView header;
    public RecyclerController adapter;
    /**
     * Holds the inboxLoading view toggled by setLoading; the list's empty-state view is a separate
     * view given to the adapter.
     */
    public View emptyView;

    @Override
    public boolean onBackRequested() {
        // Finds an open message by the tag openCampaign used; null means no message is showing.
        InboxItemFragment fragment = (InboxItemFragment) getChildFragmentManager().findFragmentByTag("InboxMessageFragment");
        if(fragment != null){
            fragment.closePage();
        } else {
            super.onBackRequested();
        }

        // Returns true in both branches, so the back press is reported as handled here whatever
        // super returns.
        return true;
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        EventBus.IMPL.onDismissed();
    }

    @NonNull
    @Override
    public InboxPresenter createPresenter(ClientContext inboxView) {
        return new InboxPresenter(inboxView);
    }

    @NonNull
    @Override
    public InboxView getPresenterView() {
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.INBOX_MESSAGES;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragmentInbox, container, false);
    }

    @Override
    public void onDetach() {
        // The presenter is told to refresh before the base detach logic runs.
        presenter.refresh();
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        header = view.findViewById(ResourceIds3.header);
        header.setTitle(getString(StringRes.inboxTitle));
        header.addIcon(HeaderView.HeaderAction.BACK);
        header.setCallback(this);

        adapter = new RecyclerController(view.findViewById(ResourceIds3.inboxRecycler));
        // This local shadows the emptyView field and is used only for the adapter's empty state.
        View emptyView = view.findViewById(ResourceIds3.inboxEmptyView);
        adapter.getRecyclerViewInstance().setVerticalScrollBarEnabled(false);
        int padding = view.getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.inboxListPadding);
        // Padding is horizontal only, taken from the inboxListPadding dimension.
        adapter.getRecyclerViewInstance().setPadding(padding, 0, padding, 0);
        adapter.setEmptyView(emptyView);

        this.emptyView = view.findViewById(ResourceIds3.inboxLoading);
    }

    @Override
    public Animator createEnterAnimator() {
        // Slides from one view width to the right back to 0 over 400 ms; for a 1080 px wide view,
        // translationX goes from 1080 to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, (float) rootView.getWidth(), 0);
        animator.setDuration(400);
        animator.setInterpolator(Interpolators.horizontalSlide());
        return animator;
    }

    @Override
    public void setLoading(boolean loading) {
        emptyView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showItems(List<InboxListItemData> items) {
        List result = new ArrayList<>();
        // Each InboxListItemData becomes one InboxMessageItem, and the new list is handed to the
        // adapter with setItems.
        CollectionUtils.forEachItem(items, itemData -> result.add(new InboxMessageItem(itemData)));
        adapter.setItems(result);
    }

    @Override
    public Animator createExitAnimator() {
        // The reverse slide, 0 to the view width; when canAnimateOut is false no animator is
        // returned.
        if(canAnimateOut()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, 0, rootView.getWidth());
            animator.setDuration(400);
            animator.setInterpolator(Interpolators.horizontalSlide());
            return animator;
        }

        return null;
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction action) {
        if(action == HeaderView.HeaderAction.BACK) {
            // BACK goes through onBackRequested, so an open message is closed before the page
            // itself.
            onBackRequested();
        } else if(action == HeaderView.HeaderAction.CLOSE) {
            closePage();
        }
    }

    @Override
    public void openCampaign(String id) {
        // Opens a message only if none is showing, so repeated taps do not stack message
        // fragments.
        if(getChildFragmentManager().findFragmentByTag("InboxMessageFragment") == null) {
            BasePresenterFragment<InboxDetailsPresenter, InboxDetailsView> fragment = new InboxItemFragment();
            fragment.putStringArgument("id", id);
            // Added to the child back stack under this class's name, with the tag that
            // onBackRequested looks up.
            getChildFragmentManager().beginTransaction()
                    .add(ResourceIds3.inboxMessageContainer, fragment, "InboxMessageFragment")
                    .addToBackStack(InboxFragment.class.getName())
                    .commit();
        }
    }
}
