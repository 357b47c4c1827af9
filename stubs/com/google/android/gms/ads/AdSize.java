// Stand-in for the ads SDK's ad size: a width and a height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    final int widthDp;
    final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
