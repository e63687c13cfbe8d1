/*
 * A single-method callback that gives its implementer one int position.
 */
package com.fentanex.cupcakes.wallpapers;

public interface OnPhotoSelectedListener
{
  void onPhotoSelected(int position);
}
