// Stand-in for Facebook's CallbackManager: hands activity results to the SDK (there are none here).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
