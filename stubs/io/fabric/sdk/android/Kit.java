// Stand-in for the analytics SDK's kit type: what Fabric.with(..) registers.
package io.fabric.sdk.android;

public abstract class Kit {
}
