package com.fentanex.cupcakes.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of the app's screens. It sets the subclass's layout, shows the action bar (with Up when a
 * parent screen is reachable) or hides it, logs each screen view, and loads ads a moment after
 * onCreate through onDelayedAdLoad.
 */
public abstract class AndromoActivity
    extends AppCompatActivity
{
  private static final String TAG = "AndromoActivity";
  private static final long AD_LOAD_DELAY_MS = 1000;

  protected abstract void setContentView();

  protected abstract boolean isToolbarEnabled();

  protected abstract boolean isParentReachable();

  public abstract String[] getParentClassNamesArray();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract String getActivityTitleForAnalytics();

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView();
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      if (isToolbarEnabled()) {
        actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
      } else {
        actionBar.hide();
      }
    }
    new Handler().postDelayed(new Runnable()
    {
      public void run()
      {
        onDelayedAdLoad();
      }
    }, AD_LOAD_DELAY_MS);
  }

  public void onDelayedAdLoad() {}

  protected void setToolbarTitle(int titleResId)
  {
    setTitle(titleResId);
  }

  protected void onResume()
  {
    super.onResume();
    // No analytics service here: the log stands in for the screen-view event.
    Log.i(TAG, "Screen view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
  }

  /**
   * Up starts the first parent screen, clearing the screens above it.
   */
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    if (menuItem.getItemId() == android.R.id.home)
    {
      startActivity(new Intent().setClassName(this, getParentClassNamesArray()[0]).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      return true;
    }
    return super.onOptionsItemSelected(menuItem);
  }

  public static class ParentReachabilityChecker
  {
    /**
     * True when a parent class other than the activity's own is a screen that the app holds.
     */
    public boolean isReachable(AndromoActivity activity, String navigationStyle)
    {
      for (String className : activity.getParentClassNamesArray()) {
        if (!className.equals(activity.getClass().getName())
            && new Intent().setClassName(activity, className).resolveActivity(activity.getPackageManager()) != null) {
          return true;
        }
      }
      return false;
    }
  }
}
