/*
 * Brand setting that RealityCheckPresenter reads to choose between transaction history and the
 * compliance web page.
 */
package velnedex.corp.velderio.core.dialog;

public enum DialogEntryPoint {

    SAFER_GAMBLING_TOOLS,
    ACCOUNT_HISTORY;

    public static DialogEntryPoint[] getAllEntryPoints() {
        return new DialogEntryPoint[]{
                SAFER_GAMBLING_TOOLS,
                ACCOUNT_HISTORY
        };
    }

}
