// Stand-in for Capacitor's Android runtime: only the members that the app calls.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

/** The JSON object that a call carries to and from the web layer. */
public class JSObject extends JSONObject {
    public JSObject() {
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }
}
