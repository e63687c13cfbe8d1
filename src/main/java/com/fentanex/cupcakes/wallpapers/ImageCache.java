package com.fentanex.cupcakes.wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded asset images, keyed by asset path and bounded to an eighth of the
 * heap.
 */
public final class ImageCache
{
  private static ImageCache instance;
  private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 8))
  {
    protected int sizeOf(String assetPath, BitmapDrawable drawable)
    {
      return drawable.getBitmap().getByteCount();
    }
  };

  public static synchronized ImageCache getInstance(Context context)
  {
    if (instance == null) {
      instance = new ImageCache();
    }
    return instance;
  }

  /**
   * Returns the cached drawable, or starts the task that loads it and returns null.
   */
  public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task)
  {
    BitmapDrawable drawable = this.drawables.get(assetPath);
    if (drawable == null) {
      task.execute();
    }
    return drawable;
  }

  void put(String assetPath, BitmapDrawable drawable)
  {
    this.drawables.put(assetPath, drawable);
  }
}
