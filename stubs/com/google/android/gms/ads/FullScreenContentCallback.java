// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the app calls.
package com.google.android.gms.ads;

/**
 * Told what became of a shown ad: a() when it is closed, b() when it is shown.
 */
public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void a() {
    }

    public void b() {
    }
}
