// Stand-in for io.fabric.sdk.android.Kit (Fabric, not served).
package io.fabric.sdk.android;

/**
 * A part started through Fabric.with.
 */
public abstract class Kit {
}
