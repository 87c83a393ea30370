// Stand-in for the Facebook SDK's CallbackManager: the holder callbacks are registered with. The
// stand-in's sign-in and share answer without opening another activity, so no activity result is
// ever theirs.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false here, unlike the SDK, which handles its own requests.
        return false;
    }
}
