/*
 * Lets JavaScript set or clear FLAG_SECURE on the activity window, which blocks screenshots and
 * screen recording of the app.
 */
package com.norreno.app;

import android.view.WindowManager;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "SecureScreen")
public class SecureScreenPlugin extends Plugin {
    @PluginMethod
    public void setSecure(PluginCall call) {
        Boolean secure = call.getBoolean("secure", false);
        getActivity().runOnUiThread(() -> {
            // A missing secure argument defaults to false and clears the flag. The window change
            // runs on the UI thread, and the call resolves afterwards.
            if (Boolean.TRUE.equals(secure)) {
                getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                );
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            call.resolve();
        });
    }
}
