// Stand-in for Fabric's Kit (io.fabric.sdk.android, not served): a component handed to Fabric.
package io.fabric.sdk.android;

public abstract class Kit {
}
