/*
 * Shows an explanation page for one bet detail info type, chosen by an integer argument read as an
 * ordinal of MyBetDetailsInfoData.InfoType. onViewCreated sets the header title and body text for
 * that type and adds a close icon; pressing it is forwarded to the presenter.
 */
package app.calendar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tabs.HeaderView;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.MyBetDetailsInfoData;
import velnedex.corp.velderio.core.my_bets.EvtaVioNavigationPresenter;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

public class MyBetDetailsInfoFragment extends BasePresenterFragment<EvtaVioNavigationPresenter, NavigationEntry> implements HeaderView.HeaderListener {

    /**
     * The result of super.canGoBack is ignored; this page always returns true.
     */
    @Override
    public boolean canGoBack() {
        super.canGoBack();
        return true;
    }

    @NonNull
    @Override
    public EvtaVioNavigationPresenter createPresenter(@NonNull ClientContext context) {
        return new EvtaVioNavigationPresenter(context);
    }

    @Override
    public PageType getType() {
        return PageType.MY_BET_DETAILS_INFO;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.FRAGMENT_TAX_SCRATCH_INFO, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument defaults to 0, the first InfoType constant. Because it indexes values() by
        // ordinal, reordering the enum changes which text appears, and an out-of-range number
        // throws ArrayIndexOutOfBoundsException.
        int arg = getIntArgument("info_type_arg", 0);
        MyBetDetailsInfoData.InfoType infoType = MyBetDetailsInfoData.InfoType.values()[arg];
        MainFragmentHeaderView header = view.findViewById(ViewIds.HEADER_VIEW);
        header.addIcon(HeaderView.HeaderAction.CLOSE);
        header.setCallback(this);
        TextView infoMsg = view.findViewById(ViewIds.INFO_TEXT);
        // A type with no case here leaves the title unset and the text as the layout defines it.
        switch (infoType) {
            case FREE_BET:
                header.setTitle(getResources().getString(StringRes.FREE_BET_TITLE));
                infoMsg.setText(StringRes.FREE_BET_INFO);
                break;
            case RULE_4_DEDUCTION:
                header.setTitle(getResources().getString(StringRes.RULE_4_TITLE));
                infoMsg.setText(StringRes.RULE_4_INFO);
                break;
            case DEAD_HEAT:
                header.setTitle(getResources().getString(StringRes.DEAD_HEAT_TITLE));
                infoMsg.setText(StringRes.DEAD_HEAT_INFO);
                break;
        }
    }


    @NonNull
    @Override
    public NavigationEntry getPresenterView() {
        return this;
    }

    /**
     * Only the CLOSE action is handled; the presenter receives this fragment as the entry to act
     * on.
     */
    @Override
    public void onHeaderAction(HeaderView.HeaderAction action) {
        if (action == HeaderView.HeaderAction.CLOSE)
            ((EvtaVioNavigationPresenter) presenter).onBetUpdated(this);
    }
}
