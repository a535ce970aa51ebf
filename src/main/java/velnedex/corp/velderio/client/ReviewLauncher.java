package velnedex.corp.velderio.client;

import android.app.Activity;

public class ReviewLauncher {
    /**
     * Initiate the request to show review dialog.
     *
     * @param activity the activity to use as context.
     */
    public void launch(final Activity activity) {
        // initiate the request
        final sa.c_2 inAppReviewManager = sa.d_2.a(activity);

        // The review flow is launched only after the request succeeds. A failed request and the
        // launch result are both ignored.
        inAppReviewManager.b().addOnCompleteListener(requestTask -> {

            if (requestTask.isSuccessful()) {
                inAppReviewManager.a(activity, requestTask.getResult()).addOnCompleteListener(launchTask -> {
                });
            }

        });
    }
}
