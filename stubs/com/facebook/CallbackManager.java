// Stand-in for the Facebook SDK (core and share): only the members this project calls.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** The stand-in's dialogs answer their callbacks directly, so no activity result is theirs. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
