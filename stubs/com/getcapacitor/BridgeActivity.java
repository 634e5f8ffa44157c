// Stand-in for Capacitor's Android runtime: only the members that the app calls.
// There is no WebView: callPlugin takes the web layer's calls.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
    private final Map<String, Plugin> plugins = new HashMap<>();

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        pluginClasses.add(pluginClass);
    }

    /** Builds the bridge: creates each plug-in registered so far, under its @CapacitorPlugin name. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Class<? extends Plugin> pluginClass : pluginClasses) {
            try {
                Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
                plugin.activity = this;
                plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** Passes a call from the web layer to a plug-in's @PluginMethod; returns it settled or pending. */
    public PluginCall callPlugin(String pluginName, String methodName, JSObject data) throws ReflectiveOperationException {
        PluginCall call = new PluginCall(data);
        Plugin plugin = plugins.get(pluginName);
        for (Method method : plugin == null ? new Method[0] : plugin.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(PluginMethod.class)) {
                method.invoke(plugin, call);
                return call;
            }
        }
        call.reject("Unknown plug-in method: " + pluginName + "." + methodName, null);
        return call;
    }
}
