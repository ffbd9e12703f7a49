/*
 * Stand-in for the Crashlytics crash-report SDK on this machine (that SDK is not served). It is a
 * plain stand-in that lets the application start; it does nothing else and reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
