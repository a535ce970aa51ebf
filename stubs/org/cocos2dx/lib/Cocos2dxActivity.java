// Stand-in for the Cocos2d-x Java runtime (org.cocos2dx.lib), which no registry serves: only
// what this app calls. It is an AppCompatActivity because the app's main activity extends it
// and is used as one (support fragment manager, casts to AppCompatActivity). The engine is
// Cocos2dxEngine, in Java: no native library is loaded.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Cocos2dxActivity extends AppCompatActivity {

    private static Cocos2dxActivity sContext;

    /** The layout the engine draws in; the host places it and shows it once a game is loaded. */
    public FrameLayout mCocosFrameLayout;
    /** The engine draws no game: a plain table with the loaded game's name stands in its layout. */
    TextView gameName;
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
        mCocosFrameLayout.setBackgroundColor(Color.rgb(0x0B, 0x5D, 0x3B));
        gameName = new TextView(this);
        gameName.setTextColor(Color.WHITE);
        gameName.setTextSize(28);
        gameName.setGravity(Gravity.CENTER);
        mCocosFrameLayout.addView(gameName, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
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
