package velnedex.corp.velderio.client;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ReviewLauncher {
    /**
     * Initiate the request to show review dialog.
     *
     * @param activity the activity to use as context.
     */
    public void launch(final Activity activity) {
        // initiate the request
        final ReviewManager inAppReviewManager = ReviewManagerFactory.create(activity);

        // The review flow is launched only after the request succeeds. A failed request and the
        // launch result are both ignored.
        inAppReviewManager.requestReviewFlow().addOnCompleteListener(requestTask -> {

            if (requestTask.isSuccessful()) {
                inAppReviewManager.launchReviewFlow(activity, requestTask.getResult()).addOnCompleteListener(launchTask -> {
                });
            }

        });
    }
}
