// Stand-in for the Cocos2d-x Java runtime (org.cocos2dx.lib), which no registry serves: only
// what this app calls. It is an AppCompatActivity because the app's main activity extends it
// and is used as one (support fragment manager, casts to AppCompatActivity). The engine is
// Cocos2dxEngine, in Java: no native library is loaded.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class Cocos2dxActivity extends AppCompatActivity {

    private static Cocos2dxActivity sContext;

    /** The layout the engine draws in; the host places it and shows it once a game is loaded. */
    public FrameLayout mCocosFrameLayout;
    private boolean cocosLoaded;

    /** The running Cocos activity. */
    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mCocosFrameLayout = new FrameLayout(this);
        mCocosFrameLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (sContext == this) {
            sContext = null;
        }
        super.onDestroy();
    }

    /**
     * Starts the engine in mCocosFrameLayout. True when this call started it, so the caller
     * places the layout; false when it was already running in this activity.
     */
    public boolean loadCocos() {
        if (cocosLoaded) {
            return false;
        }
        cocosLoaded = true;
        Cocos2dxEngine.start();
        return true;
    }
}
