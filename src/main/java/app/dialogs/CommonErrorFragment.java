/*
 * Hosts a code-entry dialog in which each edit of the input field pushes the field's full text to
 * a BetCodePresenter, and the fragment serves as that presenter's BetConfirmView. The presenter
 * then drives the dialog back through the loading, enabled, hint, error and success callbacks. The
 * views are looked up in onViewCreated, so those callbacks rely on it having already run. Errors
 * are not drawn in the dialog: they are sent to EventBus.IMPL as string signals. Success hides the
 * soft keyboard.
 */
package app.dialogs;

import eventbus.EventBus;

import app.lobby.DensityUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.betting.BetCodePresenter;
import velnedex.corp.velderio.core.betting.view.BetConfirmView;
import velnedex.corp.velderio.core.navigation.PageType;

import resources.ResourceUtils;

public class CommonErrorFragment extends ButtonDialogFragment<BetCodePresenter, BetConfirmView>
        implements BetConfirmView {

    /**
     * These three views are assigned in onViewCreated and stay null until it runs.
     */
    public EditText inputField;
    public View container;
    public View loadingView;

    @NonNull
    @Override
    public BetCodePresenter createPresenter(ClientContext context) {
        return new BetCodePresenter(context);
    }

    @Override
    public PageType getType() {
        return PageType.COMMON_POPUP_ERROR;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.dialogBetCode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = view.findViewById(ResourceIds.backgroundViewId);
        inputField = view.findViewById(ResourceIds.inputFieldId);
        // Only onTextChanged does work, so the presenter sees the text after every change rather
        // than once editing ends.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the whole current text, not just the changed span, so the presenter
                // always receives the complete code.
                presenter.setBetCode(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadingView = view.findViewById(ResourceIds.loadingViewId);
    }

    @Override
    @NonNull
    public BetConfirmView getPresenterView() {
        return this;
    }

    @Override
    public void setLoading(boolean loading) {
        // Passing true shows the input field and applies the focused background. Passing false
        // hides the field and clears the background.
        inputField.setVisibility(loading ? View.VISIBLE : View.GONE);
        updateBackground(loading);
    }

    /**
     * true loads the focusedBackground drawable from the container's context, and false sets a
     * null background, which removes any background.
     */
    public final void updateBackground(boolean focus) {
        container.setBackground(focus ?
                ResourceUtils.getDrawable(container.getContext(), ResourceIdsSecondary.focusedBackground) :
                null);
    }

    @Override
    public boolean textsMatch(CharSequence source, CharSequence target) {
        // getContext returns null once the fragment is detached, so the method then returns false
        // without comparing.
        Context context = getContext();
        if (context != null) {
            return DensityUtils.areTextsEqual(context, source, target);
        }
        return false;
    }

    @Override
    public void setHint(String hint) {
        inputField.setHint(hint);
    }

    @Override
    public String getInputText() {
        // An empty string is returned in place of null text, so callers can use the result
        // directly.
        return inputField.getText() != null ? inputField.getText().toString() : "";
    }

    @Override
    public void setMessage(CharSequence message) {
    }

    @Override
    public void showError(String errorMessage) {
        // The message goes out as a bus signal and is not shown inside this dialog.
        EventBus.IMPL.onStringSignal(errorMessage);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Passing true disables the confirm button, hides the input field and shows the loading
        // view. Passing false reverses all three.
        confirmButton.setEnabled(!enable);
        inputField.setVisibility(!enable ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSuccess() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The input field's window token names the window whose keyboard is hidden, and flag 0
            // requests no extra hide behaviour.
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
    }
}
