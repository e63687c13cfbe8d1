/*
 * Robolectric tests that drive the gallery and the photo screen as a user would. Each test opens
 * the gallery through openGallery, which idles the main looper until every thumbnail tag is
 * cleared. The tests then click, long-press or pick dialog items, and check the started intents,
 * drawables, exported files, the wallpaper and the provider output. The choose helper goes through
 * the long-press menu, so the wallpaper, permission and share tests all share one dialog path.
 * Expected content always comes from the raw asset bytes, read or decoded fresh.
 */
package com.fentanex.cupcakes.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Native graphics mode decodes real pixels, which the sameAs checks on thumbnails and photos
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery58440Test
{
  private static final String WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
  /**
   * Folder that holds both the photos and the thumbnails. photoPath and the missing-file URI are
   * built on it.
   */
  private static final String ASSET_FOLDER = "Gallery58440/gallery_463044_279075_58440/";

  @Test
  public void opensGridOfThumbnailsUnderTitle()
    throws IOException
  {
    Gallery58440 gallery = openGallery();
    RecyclerView grid = gallery.findViewById(R.id.recycler);
    assertEquals("Cupcakes", gallery.getTitle().toString());
    assertTrue(gallery.getSupportActionBar().isShowing());
    // The default screen is 320x470 px: a third of it is 106 px, 3 columns, rounded up to 4 of 80 px.
    assertEquals(4, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
    String[] thumbnailFiles = gallery.getResources().getStringArray(R.array.Gallery58440_photo_index_files);
    // One child per thumbnail file means the whole index is laid out on the default screen without
    // scrolling.
    assertEquals(thumbnailFiles.length, grid.getChildCount());
    for (int i = 0; i < thumbnailFiles.length; i++)
    {
      ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
      // One of the four columns is 320 / 4 = 80 px wide.
      assertEquals(80, thumbnail.getWidth());
      // Pixels must match a fresh decode of the same asset, so a cell showing another file's image
      // fails even if the sizes agree.
      assertTrue(((BitmapDrawable)thumbnail.getDrawable()).getBitmap().sameAs(decode(ASSET_FOLDER + thumbnailFiles[i])));
    }
    assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
  }

  @Test
  public void tapOpensThePhotoAndUpLeadsBack()
    throws IOException
  {
    Gallery58440 gallery = openGallery();
    // The gallery must not show Up, while the photo screen checked below must.
    assertFalse(showsUp(gallery));
    ((RecyclerView)gallery.findViewById(R.id.recycler)).getChildAt(2).performClick();
    // getNextStartedActivity removes the intent it returns, so each later call sees only newer
    // launches.
    Intent detailIntent = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery58440_Content.class.getName(), detailIntent.getComponent().getClassName());
    // The tapped child's position, 2, travels as index_position, and Gallery58440_Content uses it
    // to pick the same photo.
    assertEquals(2, detailIntent.getIntExtra("index_position", -1));
    assertTrue((detailIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

    // The detail screen is built from the exact intent the gallery sent, so the hand-off itself is
    // tested.
    Gallery58440_Content content = Robolectric.buildActivity(Gallery58440_Content.class, detailIntent).setup().get();
    ImageView photo = content.findViewById(R.id.photo);
    assertTrue(((BitmapDrawable)photo.getDrawable()).getBitmap().sameAs(decode(photoPath(2))));
    assertTrue(showsUp(content));
    // Up starts the first entry of activity_000_classes, through
    // AndromoActivity.onOptionsItemSelected.
    shadowOf(content).clickMenuItem(android.R.id.home);
    Intent upIntent = shadowOf(content).getNextStartedActivity();
    assertEquals(Gallery58440.class.getName(), upIntent.getComponent().getClassName());
    // CLEAR_TOP removes the photo screen that sits above the gallery in the task.
    assertTrue((upIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
  }

  @Test
  public void longPressOffersWallpaperAndShare()
  {
    Gallery58440 gallery = openGallery();
    ((RecyclerView)gallery.findViewById(R.id.recycler)).getChildAt(1).performLongClick();
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
    Adapter items = shadowOf(menu).getAdapter();
    // Exactly two entries: wallpaper first, share second.
    assertEquals(2, items.getCount());
    assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), ((MenuItem)items.getItem(0)).getTitle().toString());
    assertEquals(gallery.getString(R.string.photo_context_menu_share), ((MenuItem)items.getItem(1)).getTitle().toString());
    // Both entries have item id 1, so only their position tells them apart. That is why choose
    // picks by index: 0 for wallpaper, 1 for share.
    assertEquals(1, ((MenuItem)items.getItem(0)).getItemId());
    assertEquals(1, ((MenuItem)items.getItem(1)).getItemId());
  }

  @Test
  public void setAsWallpaperExportsThePhotoAndOffersItToOtherApps()
    throws IOException
  {
    // Granting the permission up front skips the request, so the export runs at once.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_STORAGE);
    Gallery58440 gallery = openGallery();
    choose(gallery, 1, 0);
    // The exported file must hold the photo's asset bytes unchanged, not a re-encoded bitmap.
    assertArrayEquals(assetBytes(photoPath(1)), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps an ATTACH_DATA intent whose data is a content URI, not a file path.
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals(ContentResolver.SCHEME_CONTENT, attach.getData().getScheme());
    // A second export, made while wallpaper.jpg already exists, must be written as wallpaper1.jpg
    // rather than overwrite it.
    choose(gallery, 1, 0);
    assertTrue(exported("wallpaper1.jpg").exists());
  }

  @Test
  public void setAsWallpaperAsksForThePermissionAndGoesOnOnlyWhenGranted()
  {
    Gallery58440 gallery = openGallery();
    // Without the permission, choosing wallpaper only requests it, with request code 2.
    choose(gallery, 1, 0);
    ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    // Clearing the recorded launches first lets the null check below show that the denial started
    // nothing.
    shadowOf(gallery).clearNextStartedActivities();
    // An empty results array counts as a denial: nothing is exported and nothing is started.
    gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
    assertFalse(exported("wallpaper.jpg").exists());
    assertNull(shadowOf(gallery).getNextStartedActivity());
    // A grant through the same callback resumes the export and opens the chooser, without choosing
    // the entry again.
    gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
    assertTrue(exported("wallpaper.jpg").exists());
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
  }

  @Test
  public void rationaleDialogAsksOnlyOnItsPositiveButton()
  {
    Gallery58440 gallery = openGallery();
    // When a rationale is due, choosing wallpaper first shows an explanation dialog instead of
    // requesting.
    shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_STORAGE, true);
    choose(gallery, 1, 0);
    clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
    // The negative button closes the dialog without requesting the permission.
    assertNull(shadowOf(gallery).getLastRequestedPermission());
    choose(gallery, 1, 0);
    clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    // Only the positive button leads to the request, with the same code 2.
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
  }

  @Test
  public void withNoChooserHandlerThePhotoBecomesTheWallpaper()
    throws IOException
  {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_STORAGE);
    // checkActivities makes startActivity fail for intents that no activity resolves. The chooser
    // therefore cannot open, and the app must set the wallpaper itself.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    Gallery58440 gallery = openGallery();
    choose(gallery, 1, 0);
    // Shadow.extract returns the ShadowWallpaperManager in use, which kept the bytes passed to
    // setStream.
    ShadowWallpaperManager wallpaperManager = Shadow.extract(WallpaperManager.getInstance(gallery));
    assertArrayEquals(assetBytes(photoPath(1)), wallpaperManager.getWallpaper());
    assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void shareSendsThePhotoThroughFileAssetProvider()
    throws IOException
  {
    Gallery58440 gallery = openGallery();
    // Thumbnail 2, menu entry 1, which is Share.
    choose(gallery, 2, 1);
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    // The stream URI is resolved through the content resolver, which reaches
    // FileAssetProvider.openAssetFile.
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    ContentResolver resolver = gallery.getContentResolver();
    try (InputStream input = resolver.openInputStream(stream))
    {
      assertArrayEquals(assetBytes(photoPath(2)), input.readAllBytes());
    }
    assertEquals("image/jpeg", resolver.getType(stream));
    // Same authority, but a path that names no asset. The IOException from openFd surfaces as
    // FileNotFoundException.
    Uri missing = stream.buildUpon().path(ASSET_FOLDER + "none.jpg").build();
    assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(missing));
  }

  /**
   * Opens the app as a user does and waits, as the user would, until every thumbnail is loaded.
   */
  static Gallery58440 openGallery()
  {
    Gallery58440 gallery = Robolectric.buildActivity(Gallery58440.class).setup().get();
    RecyclerView grid = gallery.findViewById(R.id.recycler);
    // Polls up to 250 times at 20 ms each, about five seconds. Thumbnails decode on background
    // threads, and their onPostExecute runs only when the main looper is idled. A thumbnail that
    // never loads keeps the loop waiting the full time.
    for (int wait = 0; (wait < 250) && hasPendingThumbnail(grid); wait++)
    {
      try {
        Thread.sleep(20);
      } catch (InterruptedException interrupted) {
        throw new AssertionError(interrupted);
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
    return gallery;
  }

  private static boolean hasPendingThumbnail(RecyclerView grid)
  {
    for (int i = 0; i < grid.getChildCount(); i++) {
      // ImageLoadTask clears a thumbnail's tag when it sets the drawable, so a non-null tag marks
      // a load that is still pending.
      if (grid.getChildAt(i).findViewById(R.id.thumbnail).getTag() != null) {
        return true;
      }
    }
    return false;
  }

  private static boolean showsUp(AppCompatActivity activity)
  {
    // Up shows when the DISPLAY_HOME_AS_UP bit is set, and setDisplayHomeAsUpEnabled sets or
    // clears that bit.
    return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
  }

  /**
   * Long-presses the thumbnail at position and picks the context menu entry at menuIndex.
   */
  private static void choose(Gallery58440 gallery, int position, int menuIndex)
  {
    ((RecyclerView)gallery.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
    // The long-press menu is the latest AlertDialog, and it is clicked by index because both
    // entries share item id 1.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuIndex);
    // Idling runs the work the click posted to the main looper before the test inspects the
    // results.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void clickDialogButton(int which)
  {
    ((android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog()).getButton(which).performClick();
    // The same idling lets the button handler, and any request it makes, finish before the checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static File exported(String name)
  {
    // Exports are expected under Cupcakes Wallpapers in the public Pictures directory of external
    // storage.
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cupcakes Wallpapers/" + name);
  }

  private static String photoPath(int index)
  {
    // Full photo names come from Gallery58440_photo_files, while thumbnails use
    // Gallery58440_photo_index_files.
    return ASSET_FOLDER + RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Gallery58440_photo_files)[index];
  }

  private static byte[] assetBytes(String assetPath)
    throws IOException
  {
    try (InputStream input = RuntimeEnvironment.getApplication().getAssets().open(assetPath))
    {
      // Raw bytes allow exact comparison with the exported files, the wallpaper and the provider
      // output.
      return input.readAllBytes();
    }
  }

  private static Bitmap decode(String assetPath)
    throws IOException
  {
    byte[] bytes = assetBytes(assetPath);
    // Decoding the asset here gives the reference bitmap for the pixel comparisons.
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }
}
