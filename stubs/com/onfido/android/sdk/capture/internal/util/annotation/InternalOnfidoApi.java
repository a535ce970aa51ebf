// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.android.sdk.capture.internal.util.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a declaration as internal to the capture SDK's API. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface InternalOnfidoApi {
}
