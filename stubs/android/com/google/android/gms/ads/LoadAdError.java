/*
 * Stand-in for Google's ads SDK, which no registry here serves. It serves no ads: every load
 * reports a failure through the caller's own callback, so banners stay empty and no interstitial
 * is ever shown.
 */
package com.google.android.gms.ads;

public final class LoadAdError {
    /** The SDK's code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
