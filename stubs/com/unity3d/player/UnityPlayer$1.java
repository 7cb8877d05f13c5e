// Stand-in for an inner class of Unity's player, so that DelayedPlayerTask compiles.
package com.unity3d.player;

class UnityPlayer$1 {
    UnityPlayer this$0;
}
