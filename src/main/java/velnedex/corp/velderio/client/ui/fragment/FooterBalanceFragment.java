/*
 * A footer strip that shows the account balance, with a slider view in its place while loading,
 * and the name of an active slider game. FooterPresenter comes from createPresenter and drives the
 * page through the FullFooterView methods here; the page returns itself as the presenter's view.
 * The text and slider views are looked up in onViewCreated, so the setters that use them need the
 * view to be created first.
 */
package velnedex.corp.velderio.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialogs.BaseFragment;

import com.velnedex.slidergamelib.SliderGames;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.footer.FooterPresenter;
import velnedex.corp.velderio.core.footer.FullFooterView;
import velnedex.corp.velderio.core.navigation.PageType;

public class FooterBalanceFragment extends BaseFragment<FooterPresenter, FullFooterView> implements FullFooterView {
    public TextView balanceText;
    public TextView sliderGameName;
    public View sliderView;

    @Override
    public void setFooterVisible(boolean visible) {
        // Visibility is applied to the parent container, not to the fragment's own view, so GONE
        // collapses the whole footer slot. Nothing changes when there is no view or its parent is
        // not a View.
        View parent = getView();
        if (parent != null) {
            ViewParent viewParent = parent.getParent();
            if (viewParent instanceof View) {
                ((View) viewParent).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void setSliderActive(boolean active) {
        sliderGameName.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public PageType getType() {
        return PageType.NONE;
    }

    @Override
    public void setBalanceText(String balance) {
        balanceText.setText(balance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragment_footer_balance, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        balanceText = view.findViewById(R.id.footer_balance);
        sliderGameName = view.findViewById(R.id.footer_slider_game_text);
        sliderView = view.findViewById(R.id.footer_slider_game_view);
    }

    @Override
    @NonNull
    public FooterPresenter createPresenter(ClientContext context) {
        return new FooterPresenter(context);
    }

    @Override
    public void showSliderText(String type) {
        String sliderText = "";
        VelderioClient client = VelderioClient.getInstance();
        // The type is matched against the slider game ids, and an unknown type leaves the text
        // empty. equals is called on type, so it must not be null.
        if (type.equals(SliderGames.GameType.BLACK_JACK.getId())) {
            sliderText = client.getTextProvider().getEnumText(UiStringKey.SLIDER_GAME_BLACKJACK);
        } else if (type.equals(SliderGames.GameType.EUROROULETTE.getId())) {
            sliderText = client.getTextProvider().getEnumText(UiStringKey.SLIDER_GAME_EUROROULETTE);
        }
        sliderGameName.setText(sliderText);
    }

    @Override
    public void setLoading(boolean loading) {
        // The slider view and the balance are never shown together: loading shows the slider view,
        // and otherwise the balance is shown.
        if (loading) {
            sliderView.setVisibility(View.VISIBLE);
            balanceText.setVisibility(View.GONE);
        } else {
            sliderView.setVisibility(View.GONE);
            balanceText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public FullFooterView getPresenterView() {
        return this;
    }
}
