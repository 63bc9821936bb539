// Stand-in for the Google Mobile Ads SDK (not served here): a plain native ad made from its unit id (headline), with fixed body and call-to-action text and a solid-colour icon.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.MediaContent;
import java.util.Collections;
import java.util.List;

public final class NativeAd {
    private final String headline;
    private final int colour;

    public NativeAd(String adUnitId) {
        this.headline = adUnitId;
        // A solid colour taken from the unit id, fully opaque.
        this.colour = 0xFF000000 | (adUnitId.hashCode() & 0xFFFFFF);
    }

    public String getHeadline() { return headline; }

    public String getBody() { return "Plain test ad"; }

    public String getCallToAction() { return "Open"; }

    public Image getIcon() { return new Image(new ColorDrawable(colour)); }

    public List<Image> getImages() { return Collections.singletonList(new Image(new ColorDrawable(colour))); }

    public MediaContent getMediaContent() { return new MediaContent(new ColorDrawable(colour)); }

    /** No rating comes with a plain ad. */
    public Double getStarRating() { return null; }

    /** A plain ad holds nothing to release. */
    public void destroy() {}

    public static final class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() { return drawable; }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
