/*
 * Stand-in for the Fabric crash-report SDK on this machine (that SDK is not served). It is a
 * plain stand-in that lets the application start; it does nothing else. This is only the type
 * that Fabric.with takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
