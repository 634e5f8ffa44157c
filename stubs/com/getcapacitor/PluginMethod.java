// Stand-in for Capacitor's Android runtime: only the members that the app calls.
package com.getcapacitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the methods that the web layer may call. */
@Retention(RetentionPolicy.RUNTIME)
public @interface PluginMethod {
}
