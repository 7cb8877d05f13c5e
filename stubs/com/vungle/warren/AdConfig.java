// Stand-in for the Vungle SDK 6 (com.vungle.warren): only the members this project calls.
package com.vungle.warren;

public class AdConfig {

    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
