// Stand-in for Unity's player (com.unity3d.player.UnityPlayer from Unity's classes.jar).
// Unity is the host and is not rebuilt: UnitySendMessage logs what the SDK sends to the game
// (tag "UnityPlayer"), and the fields and statics below exist only so that the player
// internals DelayedPlayerTask and PlaybackStateListener compile.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnityPlayer";

    final Surface m = new Surface();
    final View r;
    private UnityPlayer videoPlayer;

    public UnityPlayer(Context context) {
        super(context);
        r = new View(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }

    public void resume() {
    }

    public void destroyPlayer() {
    }

    static void f(UnityPlayer player) {
    }

    static UnityPlayer t(UnityPlayer player) {
        return player.videoPlayer;
    }

    static void a(UnityPlayer player, UnityPlayer video) {
        player.videoPlayer = video;
    }

    static final class Surface {
        void d() {
        }
    }
}
