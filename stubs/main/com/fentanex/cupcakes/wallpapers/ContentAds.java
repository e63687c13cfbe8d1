package com.fentanex.cupcakes.wallpapers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's content ads: no ad is served here, so the ad slot is hidden.
 */
public final class ContentAds
{
  public static void load(Activity activity, LinearLayout adLayout)
  {
    if (adLayout != null) {
      adLayout.setVisibility(View.GONE);
    }
  }
}
