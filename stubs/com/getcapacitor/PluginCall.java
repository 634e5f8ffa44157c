// Stand-in for Capacitor's Android runtime: only the members that the app calls.
package com.getcapacitor;

/** One call from the web layer: its data, and what it was resolved or rejected with. */
public class PluginCall {
    private final JSObject data;
    private JSObject result;
    private String errorMessage;

    public PluginCall(JSObject data) {
        this.data = data;
    }

    /** A missing key, or a value of another type, gives the default. */
    private <T> T get(String name, Class<T> type, T defaultValue) {
        Object value = data.opt(name);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public String getString(String name, String defaultValue) {
        return get(name, String.class, defaultValue);
    }

    public Integer getInt(String name, Integer defaultValue) {
        return get(name, Integer.class, defaultValue);
    }

    public Boolean getBoolean(String name, Boolean defaultValue) {
        return get(name, Boolean.class, defaultValue);
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        this.result = result;
    }

    public void reject(String message, Exception e) {
        errorMessage = message;
    }

    /** What the call resolved with; null until it resolves. */
    public JSObject getResult() {
        return result;
    }

    /** Why the call was rejected; null unless it was. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
