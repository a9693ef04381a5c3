// Plain stand-in for the Facebook SDK's CallbackManager (not on Maven Central): the sign-in
// stand-in opens no screen of its own, so no activity result is ever meant for it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether the result belonged to a sign-in; with the stand-in it never does. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
