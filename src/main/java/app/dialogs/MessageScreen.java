/*
 * Shows a non-cancelable message dialog driven by a MessageDialogPresenter, with this fragment
 * serving as its ContentDialogView. bindViews looks up the title, the message text and three
 * buttons, and routes every button click to this fragment. Through the view methods, the presenter
 * sets the title and the HTML description and shows or hides the primary button.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.ContentDialogView;
import velnedex.corp.velderio.core.dialog.MessageDialogPresenter;
import velnedex.corp.velderio.core.navigation.PageType;

public class MessageScreen extends BaseActionDialogFragment<MessageDialogPresenter, ContentDialogView> implements ContentDialogView {

    public TextView messageView2;

    @NonNull
    @Override
    public MessageDialogPresenter createPresenter(ClientContext context) {
        return new MessageDialogPresenter(context);
    }

    @NonNull
    @Override
    public ContentDialogView getPresenterView() {
        return this;
    }

    @Override
    public boolean onBackRequested() {
        // Back is always reported as handled here.
        return true;
    }

    @Override
    public void setDescription(String description) {
        Spanned documentHtml;
        // From API 24 onward, the overload that takes flags is used in compact mode; older
        // versions only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            documentHtml = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT);
        } else {
            documentHtml = Html.fromHtml(description);
        }
        messageView2.setText(documentHtml);
    }

    @Override
    public void onViewClicked(final View clickedView) {
        super.onViewClicked(clickedView);
    }

    @Override
    public void bindViews(@NonNull View view) {
        // The title goes into detailView, which is the view setTitle writes to; messageView2 holds
        // the description.
        detailView = view.findViewById(ResourceIds3.message_title);
        messageView2 = view.findViewById(ResourceIds3.message_text);
        Linkify.addLinks(messageView2, Linkify.ALL);
        // LinkMovementMethod makes clickable spans in the text, such as links coming from the
        // HTML, respond to taps.
        messageView2.setMovementMethod(LinkMovementMethod.getInstance());

        secondaryButton = view.findViewById(ResourceIds3.secondary_button);
        secondaryButton.setOnClickListener(this);

        closeView = view.findViewById(ResourceIds3.close_button);
        closeView.setOnClickListener(this);

        primaryButton = view.findViewById(ResourceIds3.primary_button);
        primaryButton.setOnClickListener(this);
    }

    @Override
    public void onBackDismiss(ContentDialogView view) {
    }

    @Override
    public PageType getType() {
        return PageType.INTERVENTION_MESSAGE;
    }

    @Override
    public void setSubmitEnabled(boolean isEnabled) {
        // A disabled submit button is removed from the layout with GONE rather than greyed out.
        primaryButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Not cancelable, so neither back nor a touch outside the window cancels the dialog.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment attaches the returned view
        // itself.
        return inflater.inflate(ViewResources.dialog_intervention_message, container, false);
    }

    @Override
    public void setTitle(String title) {
        detailView.setText(title);
    }
}
