// Stand-in for an inner class of Unity's player, so that PlaybackStateListener compiles.
package com.unity3d.player;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

class UnityPlayer$12 {
    final AtomicInteger a = new AtomicInteger();
    final Semaphore b = new Semaphore(0);
    UnityPlayer j;
}
