/*
 * Keeps a balance banner inside a parent ViewGroup, reusing one already in the layout or inflating
 * it on demand, and binds its theme texts for the current lobby tab. Its two buttons report back
 * to a SportsView: the secondary one calls showSports and the main one calls hideSports.
 */
package app.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.ConfigHolder;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.client.ui.view.RoundedButton;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsView;

public class BalanceBannerHolder implements View.OnClickListener {
    public final SportsView listener;
    public final ViewGroup parent;
    public View view;

    /**
     * If the layout has no banner, view stays null and nothing is inflated until
     * setVisibleAndBind(true).
     */
    public BalanceBannerHolder(ViewGroup parent, SportsView listener) {
        this.parent = parent;
        this.listener = listener;
        this.view = parent.findViewById(ResourceIds3.balanceBanner);
        if (this.view != null) {
            this.view.findViewById(ResourceIds3.bannerButton).setOnClickListener(this);
            this.view.findViewById(ResourceIds3.bannerSecondaryButton).setOnClickListener(this);
        }
    }

    public void setVisibleAndBind(boolean isVisible) {
        // Hiding never inflates; showing inflates once and appends the banner, after which view is
        // reused.
        if (isVisible && this.view == null) {
            this.view = createView();
            this.parent.addView(this.view);
        }
        updateViews(isVisible);
    }

    public final View createView() {
        // attachToRoot is false because setVisibleAndBind adds the view to parent itself.
        View view = LayoutInflater.from(this.parent.getContext()).inflate(ViewResources.layoutBalanceBanner, this.parent, false);
        view.findViewById(ResourceIds3.bannerButton).setOnClickListener(this);
        view.findViewById(ResourceIds3.bannerSecondaryButton).setOnClickListener(this);
        return view;
    }

    public final void updateViews(boolean isVisible) {
        if (this.view != null) {
            // Texts are re-read from the theme on every call, so they follow the lobby tab current
            // at that moment.
            LobbyTab tab = VelderioClient.getInstance().getBrandConfig().getCasinoConfig().getLobbyScreen(VelderioClient.getInstance());
            TextView title = (BaseTextView) this.view.findViewById(ResourceIds3.bannerTitle);
            TextView btnJoin = (RoundedButton) this.view.findViewById(ResourceIds3.bannerButton);
            title.setText(ConfigHolder.getTheme().getBannerTitle(tab));
            btnJoin.setText(ConfigHolder.getTheme().getBannerButtonText(tab));
            // A hidden banner is GONE, so it takes no space.
            this.view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The ids decide the route; a click from any other view does nothing.
        if (v.getId() == ResourceIds3.bannerSecondaryButton) {
            this.listener.showSports();
        } else if (v.getId() == ResourceIds3.bannerButton) {
            this.listener.hideSports();
        }
    }
}
