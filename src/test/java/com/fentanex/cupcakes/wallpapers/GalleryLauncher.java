package com.fentanex.cupcakes.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: opens the app in Robolectric as a user does, lets the thumbnails load, prints the
 * title and how many thumbnails show, and writes the screen to target/gallery.png. Run it with
 * `mvn -q test -Dtest=GalleryLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryLauncher
{
  @Test
  public void launch()
    throws Exception
  {
    Gallery58440 gallery = Gallery58440Test.openGallery();
    System.out.println("Title: " + gallery.getTitle());
    System.out.println("Thumbnails: " + ((RecyclerView)gallery.findViewById(R.id.recycler)).getChildCount());
    View screen = gallery.getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    try (FileOutputStream output = new FileOutputStream("target/gallery.png"))
    {
      picture.compress(Bitmap.CompressFormat.PNG, 100, output);
    }
  }
}
