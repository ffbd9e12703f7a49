/*
 * Stand-in for the Fabric crash-report SDK on this machine (that SDK is not served). It is a
 * plain stand-in that lets the application start; it does nothing else and reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Does nothing.
     */
    public static void with(Context context, Kit... kits) {
    }
}
