package com.fentanex.cupcakes.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives each item of a RecyclerView the same spacing on every side, given in dp.
 */
public class SpacingItemDecoration
    extends RecyclerView.ItemDecoration
{
  private final int spacingPx;

  public SpacingItemDecoration(Context context, float spacingDp)
  {
    this.spacingPx = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
  }

  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    outRect.set(this.spacingPx, this.spacingPx, this.spacingPx, this.spacingPx);
  }
}
