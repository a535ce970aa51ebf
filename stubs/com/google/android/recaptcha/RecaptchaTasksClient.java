// Stand-in for reCAPTCHA Enterprise for Android (com.google.android.recaptcha), which no registry
// serves: only what this app calls.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;

/** Issues tokens for one site key, got from Recaptcha.fetchTaskClient. */
public interface RecaptchaTasksClient {

    /** A token for action; the task fails when it takes longer than timeoutMillis. */
    Task<String> executeTask(RecaptchaAction action, long timeoutMillis);
}
