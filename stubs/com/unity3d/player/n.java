// Stand-in for a player interface of Unity's, so that PlaybackStateListener compiles.
package com.unity3d.player;

interface n {
    interface a {
        void a(int state);
    }
}
