/*
 * Listener that stores each reported state in a. On state 3 it shows r, destroys and removes any t
 * view, then resumes the player. Any nonzero state releases b.
 */
package com.unity3d.player;

import android.view.View;

final class PlaybackStateListener
  implements n.a
{
  final UnityPlayer$12 outer;  PlaybackStateListener(UnityPlayer$12 outer) {
    this.outer = outer;
  }

  public final void a(int state)
  {
    this.outer.a.set(state);

    if (state == 3) {
      // The getParent check avoids adding r a second time, which Android rejects with an
      // IllegalStateException.
      if (this.outer.j.r.getParent() == null)
        this.outer.j.addView(this.outer.j.r);
      if (UnityPlayer.t(this.outer.j) != null) {
        UnityPlayer.t(this.outer.j).destroyPlayer();
        this.outer.j.removeView((View) (Object) UnityPlayer.t(this.outer.j));
        UnityPlayer.a(this.outer.j, null);
      }

      this.outer.j.resume();
    }
    if (state != 0)
      this.outer.b.release();
  }
}
