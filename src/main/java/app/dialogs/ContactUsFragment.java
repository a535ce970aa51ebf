/*
 * Shows a contact dialog from a layout resource, and touching outside it dismisses it. The chat
 * and phone entries are wired and made visible only when the presenter allows configuration, each
 * under its own contactUs feature flag in the app config. Otherwise both are hidden. Clicks on
 * close, chat and phone all reach onViewClicked, which picks the presenter call by view id.
 */
package app.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentDialog;

import velnedex.corp.velderio.client.ResourceIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.StyleIds;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.ConfigAwarePresenter;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.navigation.NavigableEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.ClientContext;

public class ContactUsFragment extends DialogScreen<ConfigAwarePresenter, NavigableEntry> {

    @Override
    public int getLayoutResId() {
        return ViewResources.dialogContactUs;
    }

    @Override
    public int getThemeResId() {
        return StyleIds.dialogTheme;
    }

    @Override
    public void configureDialog(ComponentDialog dialog) {
        super.configureDialog(dialog);

        dialog.setCanceledOnTouchOutside(true);
        View closeButton = dialog.findViewById(ResourceIds.closeButtonId);
        closeButton.setOnClickListener(this);
        View chat = dialog.findViewById(ResourceIds.chatButtonId);
        View phone = dialog.findViewById(ResourceIds.phoneLinkId);

        // If configuration is allowed but no AppConfig is loaded yet, the two entries get click
        // listeners but keep the visibility they had in the layout.
        if (presenter.isConfigAllowed()) {
            chat.setOnClickListener(this);
            phone.setOnClickListener(this);
            AppConfig appConfig = VelderioClient.getInstance().getAppConfigManager().getAppConfig();
            if (appConfig != null) {
                chat.setVisibility(appConfig.features.contactUs.chat ? View.VISIBLE : View.GONE);
                phone.setVisibility(appConfig.features.contactUs.phone ? View.VISIBLE : View.GONE);
            }
        } else {
            chat.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        int id = view.getId();
        if (id == ResourceIds.chatButtonId) {
            // The chat entry calls presenter.navigateHome with this screen.
            presenter.navigateHome(this);
        } else if (id == ResourceIds.phoneLinkId) {
            // The phone link's visible text is passed as the navigation target, so the layout text
            // must be the destination itself.
            presenter.navigateTo(this, (String) ((TextView) view).getText());
        } else if (id == ResourceIds.closeButtonId) {
            // The close button is routed to presenter.onViewReady. This runs after
            // super.onViewClicked has handled the click.
            presenter.onViewReady(this);
        }
    }

    @Override
    public ConfigAwarePresenter createPresenter(ClientContext context) {
        return new ConfigAwarePresenter(context);
    }

    @Override
    public NavigableEntry getPresenterView() {
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.CONTACT_US;
    }
}
