package com.fentanex.cupcakes.wallpapers;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread and caches it. The view gets it only while its tag
 * still names that asset, since a recycled view may wait for another one by then.
 */
public class ImageLoadTask
    extends AsyncTask<Void, Void, BitmapDrawable>
{
  private final ImageView imageView;
  private final String assetPath;

  public ImageLoadTask(ImageView imageView, String assetPath)
  {
    this.imageView = imageView;
    this.assetPath = assetPath;
  }

  protected BitmapDrawable doInBackground(Void... params)
  {
    Resources resources = this.imageView.getResources();
    try (InputStream input = resources.getAssets().open(this.assetPath))
    {
      BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(input));
      ImageCache.getInstance(this.imageView.getContext()).put(this.assetPath, drawable);
      return drawable;
    }
    catch (IOException openError)
    {
      Log.w("ImageLoadTask", "Cannot load " + this.assetPath, openError);
      return null;
    }
  }

  protected void onPostExecute(BitmapDrawable drawable)
  {
    if ((drawable != null) && (this.assetPath.equals(this.imageView.getTag())))
    {
      this.imageView.setImageDrawable(drawable);
      this.imageView.setTag(null);
    }
  }
}
