package com.fentanex.cupcakes.wallpapers;

/**
 * Whether the app offers "set as wallpaper". It does.
 */
public final class WallpaperFeature
{
  public static boolean isDisabled()
  {
    return false;
  }
}
