package com.fentanex.cupcakes.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    Gallery58440 gallery = Robolectric.buildActivity(Gallery58440.class).setup().get();
    RecyclerView grid = gallery.findViewById(R.id.recycler);
    for (int wait = 0; (wait < 100) && hasPending(grid); wait++)
    {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    System.out.println("Title: " + gallery.getTitle());
    System.out.println("Thumbnails: " + grid.getChildCount());
    View screen = gallery.getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new android.graphics.Canvas(picture));
    try (FileOutputStream output = new FileOutputStream("target/gallery.png"))
    {
      picture.compress(Bitmap.CompressFormat.PNG, 100, output);
    }
  }

  private static boolean hasPending(RecyclerView grid)
  {
    for (int i = 0; i < grid.getChildCount(); i++) {
      if (((ImageView)grid.getChildAt(i).findViewById(R.id.thumbnail)).getTag() != null) {
        return true;
      }
    }
    return false;
  }
}
