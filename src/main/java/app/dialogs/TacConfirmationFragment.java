/*
 * Shows a terms-acceptance dialog whose presenter is built from the TITLE and DESCRIPTION string
 * arguments. The fragment is its own WebDialogView. It keeps the LoadListener handed to
 * showWebPage, then calls onLoadStarted from showWebContent and onLoadFinished from dismiss. The
 * overlay is shown and its clicks go to this fragment. The link text is fully underlined, and
 * clicking it calls presenter.onViewReady.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.TermsAcceptanceDialogPresenter;
import velnedex.corp.velderio.core.dialog.WebDialogView;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebLoader;

public class TacConfirmationFragment extends ButtonDialogFragment<TermsAcceptanceDialogPresenter, WebDialogView>
        implements WebDialogView {

    /**
     * Only the most recent listener from showWebPage is kept, and it stays null until that call.
     */
    public WebLoader.LoadListener listener;

    public TextView linkView;

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        // Clicks are told apart by view identity, so only the link view reaches the presenter
        // here.
        if (v == linkView) {
            presenter.onViewReady(this);
        }
    }

    @NonNull
    @Override
    public TermsAcceptanceDialogPresenter createPresenter(ClientContext context) {
        String title = getStringArgument("TITLE");
        String description = getStringArgument("DESCRIPTION");
        return new TermsAcceptanceDialogPresenter(context, title, description);
    }

    @Override
    public void dismiss() {
        // dismiss only notifies the stored listener. With no listener stored, it does nothing
        // here.
        if (listener != null) {
            listener.onLoadFinished();
        }
    }

    @Override
    @NonNull
    public WebDialogView getPresenterView() {
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.TAC_CONFIRMATION_POP_UP;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.dialogTacConfirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        overlayView.setVisibility(View.VISIBLE);
        overlayView.setOnClickListener(this);

        linkView = view.findViewById(ResourceIds.linkTextId);
        // The text already in the layout is wrapped in a SpannableString, and the span covers 0 to
        // its length, so the whole text is underlined.
        SpannableString text = new SpannableString(linkView.getText());
        UnderlineSpan span = new UnderlineSpan();
        text.setSpan(span, 0, text.length(), 0);
        linkView.setText(text);
        linkView.setOnClickListener(this);
    }

    @Override
    public void showWebPage(WebLoader.LoadListener listener) {
        // A later call replaces an earlier listener, so only the newest one gets later
        // notifications.
        this.listener = listener;
    }

    @Override
    public void showWebContent() {
        // Calls before showWebPage find no listener and do nothing.
        if(listener != null) {
            listener.onLoadStarted();
        }
    }
}
