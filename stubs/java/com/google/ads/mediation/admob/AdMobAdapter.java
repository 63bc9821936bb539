// Stand-in for the Google Mobile Ads SDK (not served here): the adapter class that keys a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
