package appbase;

import android.app.Application;

/**
 * The platform application the app's own application classes build on.
 */
public abstract class ApplicationBase extends Application {
}
