// Stand-in for the AppLovin MAX Unity plugin (com.applovin.mediation.unity): only the members this
// project calls.
package com.applovin.mediation.unity;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public final class MaxUnityAdManager {

    private MaxUnityAdManager() {
    }

    /** Sends the event to Unity's "MaxSdkCallbacks.ForwardEvent" as name=value lines. */
    public static void forwardUnityEventWithArgs(HashMap<String, String> args) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : args.entrySet()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        UnityPlayer.UnitySendMessage("MaxSdkCallbacks", "ForwardEvent", sb.toString());
    }
}
