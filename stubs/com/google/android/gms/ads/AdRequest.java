// Stand-in for the ads SDK's ad request: a plain value object that asks for nothing.
package com.google.android.gms.ads;

public final class AdRequest {
}
