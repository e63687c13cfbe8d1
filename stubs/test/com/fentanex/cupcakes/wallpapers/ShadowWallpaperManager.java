package com.fentanex.cupcakes.wallpapers;

import android.app.WallpaperManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the device's wallpaper service, in place of Robolectric 4.18.1's own shadow, which
 * names an SDK 36 class and fails on SDK 35. Only what the app calls: setStream keeps the image
 * as the wallpaper and sends ACTION_WALLPAPER_CHANGED, as the device does.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager
{
  private byte[] wallpaper;

  @Implementation
  protected void setStream(InputStream bitmapData)
    throws IOException
  {
    this.wallpaper = bitmapData.readAllBytes();
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
  }

  public byte[] getWallpaper()
  {
    return this.wallpaper;
  }
}
