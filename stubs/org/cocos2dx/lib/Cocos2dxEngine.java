// Stand-in for the Cocos2d-x engine and the slider games' scripts that run in it, which no
// registry serves: the native side that the host's JNI call messageToCocos reaches, written in
// Java. An engine stand-in that lets the code run: it runs no game (the activity's layout shows the
// loaded game's name), and it answers the host's messages with fixed replies: a Reset when it starts,
// an S_OK for each message, and Initialized then Loaded for a game it is asked to init.
// Its replies go to the host's bridge, com.velnedex.slidergamelib.CocosConnector.messageToHost,
// found by name as the game scripts find it.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public final class Cocos2dxEngine {

    private static final String TAG = "Cocos2dxEngine";
    private static final String HOST_BRIDGE = "com.velnedex.slidergamelib.CocosConnector";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private Cocos2dxEngine() {
    }

    /** Starts the engine afresh: it tells the host it has been reset. */
    static void start() {
        reply("{\"GameState\":\"Reset\"}");
    }

    /** A message from the host: JSON with MsgID, GameState and the rest of the host's data. */
    public static synchronized void messageToCocos(String message) {
        try {
            JSONObject request = new JSONObject(message);
            JSONObject answer = new JSONObject();
            if (request.has("MsgID")) {
                answer.put("MsgID", request.getString("MsgID"));
            }
            answer.put("Error", new JSONObject().put("Code", "S_OK"));
            JSONObject gameState = request.optJSONObject("GameState");
            String state = gameState == null ? null : gameState.optString("State", null);
            String game = gameState == null ? null : gameState.optString("GameName", null);
            if ("INIT".equals(state) && game != null) {
                answer.put("GameState", "Initialized").put("GameName", game);
                handler.post(() -> {
                    if (Cocos2dxActivity.getContext() != null) {
                        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).gameName.setText(game);
                    }
                });
                reply(answer.toString());
                reply(new JSONObject().put("GameState", "Loaded").put("GameName", game).toString());
            } else {
                reply(answer.toString());
            }
        } catch (JSONException e) {
            Log.e(TAG, "unreadable message from host: " + message, e);
        }
    }

    private static void reply(String text) {
        handler.post(() -> {
            try {
                Method messageToHost = Class.forName(HOST_BRIDGE).getMethod("messageToHost", String.class);
                messageToHost.invoke(null, text);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "host bridge unreachable", e);
            }
        });
    }
}
