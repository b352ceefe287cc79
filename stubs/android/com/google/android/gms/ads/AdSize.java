/*
 * Stand-in for Google's ads SDK, which no registry here serves. It serves no ads: every load
 * reports a failure through the caller's own callback, so banners stay empty and no interstitial
 * is ever shown.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
