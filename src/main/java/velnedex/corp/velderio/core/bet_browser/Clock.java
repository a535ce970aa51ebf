/*
 * Single-method source of a Date value, read through get.
 */
package velnedex.corp.velderio.core.bet_browser;

import java.util.Date;

public interface Clock {
    Date get();
}
