/*
 * Stand-in for Google's ads SDK, which no registry here serves. It serves no ads: every load
 * reports a failure through the caller's own callback, so banners stay empty and no interstitial
 * is ever shown.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
