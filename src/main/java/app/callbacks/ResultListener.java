/*
 * Callback contract that receives a ResultData under a non-null request key.
 */
package app.callbacks;

import results.ResultData;

import androidx.annotation.NonNull;

public interface ResultListener {

    void onResult(@NonNull String requestKey, @NonNull ResultData result);
}
