/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served here): with() sets up nothing and
 * sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
