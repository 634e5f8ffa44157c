// Stand-in for Capacitor's Android runtime: only the members that the app calls.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;

public class Plugin {
    /** Handed in by BridgeActivity when it creates the plug-in. */
    Activity activity;

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
