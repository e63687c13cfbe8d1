/*
 * Shows one photo by picking a name from the Gallery58440_photo_files array at the intent's
 * position, opening that asset and decoding it into the photo view. super.onCreate has to run
 * first, because it calls setContentView() and findViewById needs that layout. Up is offered only
 * when one of the activity_000_classes entries, other than this class, resolves to a screen in the
 * package.
 */
package com.fentanex.cupcakes.wallpapers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Photo detail screen. It shows the full photo at the intent's "index_position", and Up leads
 * back to the photo index.
 */
public class Gallery58440_Content
    extends AndromoActivity
{
  private static AndromoActivity.ParentReachabilityChecker parentReachabilityChecker = new AndromoActivity.ParentReachabilityChecker();

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery58440_activity_title);
    String[] photoFileList = getResources().getStringArray(R.array.Gallery58440_photo_files);
    // With no index_position extra, index 0 picks the first photo. An index past the end of the
    // array throws ArrayIndexOutOfBoundsException.
    String photoPath = "Gallery58440/gallery_463044_279075_58440/" + photoFileList[getIntent().getIntExtra("index_position", 0)];
    try (InputStream input = getAssets().open(photoPath))
    {
      ((ImageView)findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(input, photoPath));
    }
    catch (IOException openError)
    {
      // If the asset cannot be opened, the photo view stays empty and the failure is only logged.
      Log.w("Gallery58440_Content", "Cannot open " + photoPath, openError);
    }
  }

  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery58440_activity_title);
  }

  protected String getActivityTypeForAnalytics()
  {
    return "Photo Content";
  }

  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  protected boolean isParentReachable()
  {
    return parentReachabilityChecker.isReachable(this, "material");
  }

  protected boolean isToolbarEnabled()
  {
    return true;
  }

  protected void setContentView()
  {
    setContentView(R.layout.photo_content_main);
  }
}
