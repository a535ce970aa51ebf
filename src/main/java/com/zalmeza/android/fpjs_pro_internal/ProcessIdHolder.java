/*
 * Caches the process id from android.os.Process.myPid(). It is read on the first call and again
 * whenever the call count is a multiple of 9587063.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ProcessIdHolder extends RuntimeException {
    public static int callCount;
    public static int processId;

    public static int getProcessId() {
        int counter = callCount;
        int check = counter % 9587063;
        callCount = counter + 1;

        if(check == 0) {
            return processId = android.os.Process.myPid();
        }

        return processId;
    }
}
