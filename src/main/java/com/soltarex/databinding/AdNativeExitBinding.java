/*
 * Binds the ad_native_exit layout for filling in a native ad. inflate builds the view tree from
 * XML, attaches it to the parent if asked, and hands the root to bind. bind finds six child views
 * by ID and keeps them in public fields for callers to fill with the ad's assets. If any child is
 * missing, bind throws instead of returning a partial binding.
 */
package com.soltarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import androidx.viewbinding.ViewBinding;
import com.soltarex.R;

/** View binding of res/layout/ad_native_exit.xml, written as view binding generates it. */
public final class AdNativeExitBinding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final RatingBar adStars;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final Button adCallToAction;

  private AdNativeExitBinding(@NonNull NativeAdView rootView, @NonNull ImageView adAppIcon,
      @NonNull TextView adHeadline, @NonNull RatingBar adStars, @NonNull TextView adBody,
      @NonNull MediaView adMedia, @NonNull Button adCallToAction) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.adHeadline = adHeadline;
    this.adStars = adStars;
    this.adBody = adBody;
    this.adMedia = adMedia;
    this.adCallToAction = adCallToAction;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdNativeExitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdNativeExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params fit it, but attaching is left to the step
    // below. If attachToParent is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.ad_native_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdNativeExitBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before the null check, so a break leaves id holding the ID
    // that failed. Lookups run in field order, so if both the icon and the body are missing, the
    // error names ad_app_icon.
    missingId: {
      id = R.id.ad_app_icon;
      ImageView adAppIcon = rootView.findViewById(id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = rootView.findViewById(id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_stars;
      RatingBar adStars = rootView.findViewById(id);
      if (adStars == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = rootView.findViewById(id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = rootView.findViewById(id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button adCallToAction = rootView.findViewById(id);
      if (adCallToAction == null) {
        break missingId;
      }

      // The cast runs only after all six children are found; a root that is not a NativeAdView
      // then throws ClassCastException.
      return new AdNativeExitBinding((NativeAdView) rootView, adAppIcon, adHeadline, adStars,
          adBody, adMedia, adCallToAction);
    }
    // getResourceName returns the package:type/entry form, for example com.soltarex:id/ad_stars,
    // which makes the message name the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
