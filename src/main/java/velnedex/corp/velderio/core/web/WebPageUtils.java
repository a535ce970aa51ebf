/*
 * Final holder for a single static apply hook taking a web page.
 */
package velnedex.corp.velderio.core.web;

public final class WebPageUtils {

    public static void apply(WebPage page) {
        // Intentionally empty.
    }

}
