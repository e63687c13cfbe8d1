package com.fentanex.cupcakes.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Platform differences of "set as wallpaper". No build forces the chooser or carries a fallback
 * handler of its own; the fallback is the system wallpaper picker.
 */
public final class WallpaperCompat
{
  public static boolean forceChooser()
  {
    return false;
  }

  public static boolean hasFallbackHandler()
  {
    return false;
  }

  public static void openFallbackHandler(Activity activity)
  {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
