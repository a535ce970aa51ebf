/*
 * Error popup page whose presenter is built with an error type read from the fragment arguments.
 * The presenter, which gets this fragment as its view, can set the message through onTextEntered,
 * which fills the errorMessage text view. The cancel button is hidden once the view is created.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bet_browser.TextDialogListener;
import velnedex.corp.velderio.core.dialog.ErrorDialogPresenter;
import velnedex.corp.velderio.core.navigation.PageType;

public class ErrorDialogFragment extends ButtonDialogFragment<ErrorDialogPresenter, TextDialogListener> implements TextDialogListener {
    public TextView errorText;

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        ScreenAnalytics.onErrorPopupShown(this);
    }

    @Override
    public boolean canGoBack() {
        // Back navigation is refused only for GENERAL, which is also the type used when no
        // argument is given.
        switch (getErrorType()) {
            case GENERAL:
                return false;
            default:
                return true;
        }
    }

    @NonNull
    @Override
    public ErrorDialogPresenter createPresenter(ClientContext clientContext) {
        return new ErrorDialogPresenter(clientContext, getErrorType());
    }

    public ErrorDialogPresenter.ErrorType getErrorType() {
        // The argument stores the enum ordinal, e.g. 0 maps to values()[0]; an ordinal outside the
        // enum's range throws ArrayIndexOutOfBoundsException.
        int errorTypeOrdinal = getIntArgument("error_type_arg", ErrorDialogPresenter.ErrorType.GENERAL.ordinal());
        return ErrorDialogPresenter.ErrorType.values()[errorTypeOrdinal];
    }

    @NonNull
    @Override
    public TextDialogListener getPresenterView() {
        return this;
    }

    @Override
    public void onTextEntered(String text) {
        // errorText is only assigned in onViewCreated, so this needs the view to exist before it
        // is called.
        errorText.setText(text);
    }

    @Override
    public PageType getType() {
        return PageType.COMMON_POPUP_ERROR;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.errorPopupLayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton.setVisibility(View.GONE);
        errorText = view.findViewById(ResourceIds3.errorMessage);
    }
}
