/*
 * Extends the auth dialog with loading, error and retry states and a way to dismiss the spinner.
 */
package velnedex.corp.velderio.core.dialog;

public interface LoadingDialogView extends AuthDialogView {
	
	void showLoading();
	void showError();
	void showRetry();
	void dismissSpinner();

}
