/*
 * Shows a dialog with an optional title and a message, both read from the "title" and "message"
 * string arguments. configureDialog makes the window full width, lets an outside touch cancel it,
 * routes the close button's clicks to this screen, and fills the views whose ids come from
 * getTitleViewId and getMessageViewId. onDialogWindowAttached places the window at the top of the
 * screen. The presenter is a plain BasePresenter with no added behaviour.
 */
package app.dialogs;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StyleRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.navigation.NavigableEntry;
import velnedex.corp.velderio.core.navigation.PageType;

public class SimpleMessageDialog extends DialogScreen<BasePresenter<NavigableEntry>, NavigableEntry> {

    private String getMessage() {
        return getStringArgument("message");
    }

    private String getTitle() {
        return getStringArgument("title");
    }

    @Override
    public int getLayoutResId() {
        return ViewResources.simpleMessageDialog;
    }

    @Override
    public int getThemeResId() {
        return StyleRes.themeDialog;
    }

    @Override
    public void configureDialog(androidx.activity.ComponentDialog dialog) {
        super.configureDialog(dialog);
        // Full screen width, with height wrapped to the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        // Close-button clicks are handled by this screen as its click listener.
        dialog.findViewById(ResourceIds3.closeButton).setOnClickListener(this);
        final TextView titleView = dialog.findViewById(getTitleViewId());
        final String title = getTitle();
        titleView.setText(getTitle());
        // The title row is hidden when no title was passed.
        titleView.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(getMessageViewId())).setText(getMessage());
    }

    @Override
    public void onDialogWindowAttached(Window window) {
        super.onDialogWindowAttached(window);
        // Places the dialog window at the top of the screen, not the default position.
        window.setGravity(Gravity.TOP);
    }

    /**
     * These id getters are public and not final, so a subclass can point the text at different
     * views in its own layout.
     */
    public int getMessageViewId() {
        return ResourceIds3.messageView;
    }

    public int getTitleViewId() {
        return ResourceIds3.titleView;
    }

    @Override
    public BasePresenter<NavigableEntry> createPresenter(ClientContext clientContext) {
        return new BasePresenter<>(clientContext);
    }

    @Override
    public NavigableEntry getPresenterView() {
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.SIMPLE_MESSAGE;
    }
}
