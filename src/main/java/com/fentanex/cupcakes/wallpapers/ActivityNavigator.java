/*
 * Starts the given intent from the given activity, adding no flags.
 */
package com.fentanex.cupcakes.wallpapers;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator
{
  public static void launch(Activity activity, Intent intent)
  {
    activity.startActivity(intent);
  }
}
