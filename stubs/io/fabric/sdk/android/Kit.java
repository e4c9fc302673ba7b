/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (not served here): the base of a kit that
 * Fabric.with sets up.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
