package com.fentanex.cupcakes.wallpapers;

import android.content.Context;
import android.preference.PreferenceManager;

public final class LayoutPreferences
{
  /**
   * The saved column setting, 0 when none is saved.
   */
  public static int getColumnSetting(Context context)
  {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("column_setting", 0);
  }
}
