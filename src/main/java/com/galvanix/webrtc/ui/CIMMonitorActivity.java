/*
 * After each stop, calls onAppInBackground only when App reports the whole app as being in the
 * background.
 */
package com.galvanix.webrtc.ui;

import com.galvanix.webrtc.app.App;

public abstract class CIMMonitorActivity extends BaseActivity {

    @Override
    public void onStop() {
        super.onStop();
        if (App.isInBackground()) {
            onAppInBackground();
        }
    }
}
