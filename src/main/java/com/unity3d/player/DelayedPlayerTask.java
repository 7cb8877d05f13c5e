/*
 * Runnable that calls d() on the outer player's m, then passes that player to UnityPlayer.f.
 */
package com.unity3d.player;

final class DelayedPlayerTask implements Runnable
{
  final UnityPlayer$1 outer;

  DelayedPlayerTask(UnityPlayer$1 outer) {
    this.outer = outer;
  }

  public final void run() {
    this.outer.this$0.m.d();
    UnityPlayer.f(this.outer.this$0);
  }
}
