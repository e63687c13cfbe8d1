/*
 * Shows the bundled asset photos as a thumbnail grid. A tap opens a detail screen, and a long
 * press offers set-as-wallpaper and share. onCreate sizes the thumbnails from the display and
 * builds PhotoAdapter, whose ThumbnailHolders send taps to onPhotoSelected and build context menus
 * that onContextItemSelected reads back by group id. Setting a wallpaper first checks the
 * write-storage permission under request code 2, keeping the photo index in pendingPhotoIndex
 * until onRequestPermissionsResult. setAsWallpaper then exports the asset to the Pictures folder,
 * registers it with MediaStore and offers it to a chooser, or writes it straight to
 * WallpaperManager. wallpaperPending links a direct set to WallpaperChangeReceiver, which onCreate
 * registers and onDestroy unregisters.
 */
package com.fentanex.cupcakes.wallpapers;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery58440
    extends AndromoActivity
    implements OnPhotoSelectedListener
{
  /**
   * Created in onCreate only when the layout has a view with id recycler.
   */
  PhotoAdapter photoAdapter;
  protected RecyclerView.LayoutManager layoutManager;
  protected RecyclerView recyclerView;
  /**
   * Set to 2 before a wallpaper permission request, so the rationale dialog's listener asks with
   * the same code that onRequestPermissionsResult accepts.
   */
  int permissionRequestCode;
  /**
   * Evaluated once, when the class loads; it gates the wallpaper menu entry and every wallpaper
   * path below.
   */
  private static boolean canSetWallpaper = !WallpaperFeature.isDisabled();
  private static boolean canShare = true;
  private static AndromoActivity.ParentReachabilityChecker parentReachabilityChecker = new AndromoActivity.ParentReachabilityChecker();
  /**
   * True while a direct WallpaperManager set is in flight; the receiver shows its success toast
   * only when this is set.
   */
  private boolean wallpaperPending = false;
  /**
   * Holds the adapter position across the asynchronous permission request, so
   * onRequestPermissionsResult knows which photo to use.
   */
  private int pendingPhotoIndex;
  private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
  /**
   * -1 means not yet loaded; onCreate then reads it from LayoutPreferences.
   */
  int columnSetting = -1;
  private int thumbnailSize = 0;
  private int columnCount = 0;
  private int selectedIndex = -1;
  /**
   * 1 selects a grid with spacing; 0 and any other value select a vertical list.
   */
  private int layoutMode = 1;

  /**
   * Copies an asset photo into the public Pictures folder, under "Cupcakes Wallpapers". When
   * setAsWallpaper is true the base name becomes "wallpaper"; otherwise the source name is kept. A
   * failed copy is logged and its partial file deleted; the returned Uri still names the target path.
   */
  private Uri exportPhotoToPictures(int photoIndex, boolean setAsWallpaper)
  {
    String sourceImagePath = getPhotoPath(photoIndex);
    File targetFile = null;
    if (sourceImagePath != "")
    {
      Uri sourceUri = Uri.parse(sourceImagePath);
      if (sourceUri != null)
      {
        String sourceName = sourceUri.getLastPathSegment();
        // The extension keeps its dot, so "pink.jpg" gives ".jpg".
        String sourceExtension = sourceName.substring(sourceName.lastIndexOf("."));
        if (setAsWallpaper)
        {
          if ((sourceName == null) || ("".equals(sourceName)))
          {
            sourceExtension = ".jpg";
            sourceName = "wallpaper";
          }
          else
          {
            sourceExtension = sourceName.substring(sourceName.lastIndexOf("."));
            sourceName = "wallpaper";
          }
        }
        else if ((sourceName == null) || ("".equals(sourceName)))
        {
          sourceExtension = ".jpg";
          sourceName = "image";
        }
        String localDirPath;
        // From API 8 the public Pictures directory is asked for; older builds assemble the same
        // path under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          localDirPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cupcakes Wallpapers").getAbsolutePath();
        } else {
          localDirPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cupcakes Wallpapers";
        }
        File localDirFile = new File(localDirPath);
        if (!localDirFile.exists()) {
          // Creates any missing parent directories along with the folder.
          localDirFile.mkdirs();
        }
        String targetPath = localDirFile.getAbsolutePath();
        if (targetPath != null) {
          targetPath = uniqueFileUri(targetPath, sourceName, sourceExtension);
        }
        Uri targetUri;
        if (targetPath != null)
        {
          targetUri = Uri.parse(targetPath);
          if (targetUri != null) {
            targetFile = new File(targetUri.getPath());
          }
        }
        else
        {
          targetUri = null;
        }
        if (targetFile != null)
        {
          try
          {
            copyAssetToFile(getResources().getAssets().openFd(sourceImagePath), targetFile);
            // Asking the media scanner to index the new file lets gallery apps, and the MediaStore
            // query in setAsWallpaper, find it.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetUri));
          }
          catch (IOException copyError)
          {
            copyError.printStackTrace();
            targetFile.delete();
          }
        }
        return targetUri;
      }
    }
    return null;
  }
  
  private static String uniqueFileUri(String directoryPath, String baseName, String extension)
  {
    String fileName = baseName + extension;
    File candidateFile = new File(directoryPath, fileName);
    for (int i = 1; candidateFile.exists(); i++)
    {
      // Each candidate adds a single counter to the base name, so suffixes never pile up, as in
      // "wallpaper12".
      candidateFile = new File(directoryPath, baseName + i + extension);
      fileName = baseName + i + extension;
    }
    return "file://" + directoryPath + File.separator + fileName;
  }
  
  /**
   * Streams the asset's bytes into targetFile in 8 KB chunks. Any IOException is printed and
   * rethrown, so the caller can delete the partial file. Both streams are closed in finally, input
   * first.
   */
  private static void copyAssetToFile(AssetFileDescriptor descriptor, File targetFile)
    throws IOException
  {
    InputStream input = null;
    OutputStream output = null;
    try
    {
      byte[] buffer = new byte[8192];
      input = new BufferedInputStream(descriptor.createInputStream());
      output = new BufferedOutputStream(new FileOutputStream(targetFile));
      for (;;)
      {
        // read returns -1 at end of stream; a short read writes only the bytes actually read.
        int read = input.read(buffer);
        if (read == -1) {
          break;
        }
        output.write(buffer, 0, read);
      }
    }
    catch (IOException copyError)
    {
      copyError.printStackTrace();
      throw copyError;
    }
    finally
    {
      try
      {
        if (input != null) {
          input.close();
        }
        if (output != null) {
          output.close();
        }
      }
      catch (IOException closeError)
      {
        closeError.printStackTrace();
        throw closeError;
      }
    }
  }
  
  /**
   * Builds the asset path "Gallery58440/gallery_463044_279075_58440/<name>" from the photo_files
   * array. Callers pass adapter positions, which come from the photo_index_files array, so both
   * arrays must list photos in the same order and have the same length.
   */
  private String getPhotoPath(int photoIndex)
  {
    String[] photoFileList = getResources().getStringArray(R.array.Gallery58440_photo_files);
    // An index outside the array throws ArrayIndexOutOfBoundsException.
    String photoFileName = photoFileList[photoIndex];
    if (photoFileName != "")
    {
      StringBuilder photoPath = new StringBuilder("Gallery58440");
      photoPath.append("/");
      photoPath.append("gallery_463044_279075_58440");
      photoPath.append("/");
      photoPath.append(photoFileName);
      return photoPath.toString();
    }
    return "";
  }
  
  /**
   * On Gingerbread and later, or when WallpaperCompat.forceChooser() is true, the photo is
   * exported, given a MediaStore content Uri and offered to an ATTACH_DATA chooser. If no activity
   * takes it, the fallback handler or a direct WallpaperManager set follows. Older builds always
   * set the wallpaper directly from the asset stream.
   */
  private void setAsWallpaper(int photoIndex)
  {
    if (!canSetWallpaper) {
      return;
    }
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperCompat.forceChooser()))
    {
      if (canSetWallpaper)
      {
        String assetPath = getPhotoPath(photoIndex);
        if (assetPath != "")
        {
          // canSetWallpaper is true here, so the export is named "wallpaper" plus the source
          // extension.
          Uri exportedUri = exportPhotoToPictures(photoIndex, canSetWallpaper);
          File exportedFile = new File(exportedUri.getPath());
          String exportedPath = exportedFile.getAbsolutePath();
          Cursor mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { exportedPath }, null);
          Uri mediaUri;
          if ((mediaCursor != null) && (mediaCursor.moveToFirst()))
          {
            int mediaId = mediaCursor.getInt(mediaCursor.getColumnIndex("_id"));
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
          }
          else if (exportedFile.exists())
          {
            // When the scanner has not yet indexed the file, a row pointing at it is inserted, so
            // a content Uri exists at once.
            ContentValues values = new ContentValues();
            values.put("_data", exportedPath);
            mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          else
          {
            mediaUri = null;
          }
          if (mediaCursor != null) {
            mediaCursor.close();
          }
          if (mediaUri != null)
          {
            Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
            attachIntent.setDataAndType(mediaUri, "image/*");
            attachIntent.putExtra("mimeType", "image/*");
            // Lets the chosen app open the content Uri.
            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chosen app start in its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try
            {
              startActivity(chooserIntent);
              return;
            }
            catch (ActivityNotFoundException notFound)
            {
              if (WallpaperCompat.hasFallbackHandler()) {
                WallpaperCompat.openFallbackHandler(this);
                return;
              }
              // No app handles ATTACH_DATA, so set the wallpaper directly
              try
              {
                if (assetPath != "") {
                  try
                  {
                    // Set before setStream, so the WALLPAPER_CHANGED broadcast that follows finds
                    // it true and shows the success toast.
                    this.wallpaperPending = true;
                    InputStream wallpaperStream = getResources().getAssets().open(assetPath);
                    try
                    {
                      WallpaperManager.getInstance(this).setStream(wallpaperStream);
                    }
                    finally
                    {
                      // The asset stream is closed even when setStream throws.
                      wallpaperStream.close();
                    }
                    getActivityTitleForAnalytics();
                  }
                  catch (IOException openError)
                  {
                    // Cleared on failure, so a later wallpaper change from elsewhere does not show
                    // a success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              }
              catch (NullPointerException ignored) {}
              return;
            }
          }
        }
      }
    }
    else if (canSetWallpaper)
    {
      String assetPath = getPhotoPath(photoIndex);
      if (assetPath != "") {
        try
        {
          // Same flag handling as the chooser fallback above: set first, cleared again if opening
          // or writing the asset fails.
          this.wallpaperPending = true;
          InputStream wallpaperStream = getResources().getAssets().open(assetPath);
          try
          {
            WallpaperManager.getInstance(this).setStream(wallpaperStream);
          }
          finally
          {
            wallpaperStream.close();
          }
          getActivityTitleForAnalytics();
        }
        catch (IOException openError)
        {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
  }
  
  /**
   * Opens the detail screen by class name. FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail
   * instance rather than stacking another. If the class cannot be loaded, the tap does
   * nothing.
   */
  public final void onPhotoSelected(int position)
  {
    try
    {
      Intent contentIntent = new Intent(this, Class.forName("com.fentanex.cupcakes.wallpapers.Gallery58440_Content"));
      contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The detail screen receives the adapter position under "index_position".
      contentIntent.putExtra("index_position", position);
      ActivityNavigator.launch(this, contentIntent);
      return;
    }
    catch (ClassNotFoundException ignored) {}
  }
  
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery58440_activity_title);
  }
  
  protected String getActivityTypeForAnalytics()
  {
    return "Photo Index";
  }
  
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }
  
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  protected boolean isDetailActivity()
  {
    return false;
  }
  
  protected boolean isParentReachable()
  {
    // Passes the string "material" to the shared static checker.
    return parentReachabilityChecker.isReachable(this, "material");
  }
  
  protected boolean isToolbarEnabled()
  {
    return true;
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  /**
   * Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. The item id carries the
   * adapter position. An item id of RecyclerView.NO_POSITION goes straight to super.
   */
  public boolean onContextItemSelected(MenuItem menuItem)
  {
    int itemId = menuItem.getItemId();
    if (itemId != RecyclerView.NO_POSITION) {
      switch (menuItem.getGroupId())
      {
      default: 
        return super.onContextItemSelected(menuItem);
      case 3: 
        // Sends the asset as image/jpeg through a content Uri made of the app's FileAssetProvider
        // authority plus the asset path, so the receiving app reads the bundled file without an
        // export.
        if (canShare)
        {
          Intent shareChooser = null;
          if (canShare)
          {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("image/jpeg");
            String photoPath = getPhotoPath(itemId);
            if (photoPath != "")
            {
              StringBuilder streamUri = new StringBuilder("content://com.fentanex.cupcakes.wallpapers.provider.FileAssetProvider/");
              streamUri.append(photoPath);
              sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse(streamUri.toString()));
              shareChooser = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
          }
          if (shareChooser != null)
          {
            startActivity(shareChooser);
            return true;
          }
        }
        // The share item is consumed even when no chooser could be built.
        return true;
      case 2: 
        // Group 2 is consumed with no action; the context menu built here never adds an item in
        // that group.
        return true;
      case 1: 
        if (canSetWallpaper)
        {
          // Code and position are stored before any request, because the result arrives later in
          // onRequestPermissionsResult.
          this.permissionRequestCode = 2;
          this.pendingPhotoIndex = itemId;
          if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
          {
            // True when the user has already declined once, so an explanation dialog is shown
            // before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
              String rationale = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener requestListener = new DialogInterface.OnClickListener()
              {
                public final void onClick(DialogInterface dialog, int which)
                {
                  // Both buttons share this listener, and only the positive one requests the
                  // permission.
                  if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                  }
                  ActivityCompat.requestPermissions(Gallery58440.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery58440.this.permissionRequestCode);
                }
              };
              new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, requestListener).setNegativeButton(android.R.string.cancel, requestListener).create().show();
              return true;
            }
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
            return true;
          }
          // The permission is already granted, so the wallpaper is set at once.
          setAsWallpaper(this.pendingPhotoIndex);
        }
        return true;
      }
    }
    return super.onContextItemSelected(menuItem);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    registerReceiver(this.wallpaperChangeReceiver, wallpaperFilter);
    if (this.columnSetting == -1) {
      this.columnSetting = LayoutPreferences.getColumnSetting(this);
    }
    setToolbarTitle(R.string.Gallery58440_activity_title);
    this.recyclerView = findViewById(R.id.recycler);
    if (this.recyclerView != null)
    {
      Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Thumbnail side is a third of the shorter screen side, the column count is then rounded up,
      // and the side is recomputed to fill the width. For a 1920x1080 landscape display:
      // min(640,360) gives 360, 1920/360 = 5.33 rounds up to 6 columns, and 1920/6 gives 320-pixel
      // thumbnails.
      this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      this.columnCount = (display.getWidth() / this.thumbnailSize);
      // Integer division dropped a fraction, so one more column is added to cover the rest of the
      // width.
      if (this.columnCount < (double)display.getWidth() / this.thumbnailSize) {
        this.columnCount += 1;
      }
      this.thumbnailSize = (display.getWidth() / this.columnCount);
      this.recyclerView.setHasFixedSize(true);
      if (this.layoutMode != 0)
      {
        if (this.layoutMode != 1)
        {
          this.layoutManager = new LinearLayoutManager(this);
        }
        else
        {
          this.layoutManager = new GridLayoutManager(this, this.columnCount);
        }
      }
      else {
        this.layoutManager = new LinearLayoutManager(this);
      }
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.photoAdapter = new PhotoAdapter(this, this.thumbnailSize, this);
      // Spacing is added only in grid mode, matching the layoutMode choice above.
      if (this.layoutMode == 1) {
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
      }
      this.recyclerView.setAdapter(this.photoAdapter);
    }
    // Called again from onDelayedAdLoad with the same layout.
    ContentAds.load(this, findViewById(R.id.contentAdLayout));
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }
  
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    ContentAds.load(this, findViewById(R.id.contentAdLayout));
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(this.wallpaperChangeReceiver);
  }
  
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    return super.onOptionsItemSelected(menuItem);
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  /**
   * Only request code 2 is handled here. grantResults is empty when the request is cancelled.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    if (requestCode != 2)
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    // An empty grantResults array means the request was cancelled; the wallpaper is then not set.
    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
      setAsWallpaper(this.pendingPhotoIndex);
    }
  }
  
  protected void onResume()
  {
    super.onResume();
  }
  
  protected void onStart()
  {
    super.onStart();
  }
  
  protected void onStop()
  {
    super.onStop();
  }
  
  protected void setContentView()
  {
    setContentView(R.layout.photo_index_main);
  }
  
  /**
   * Binds the photo_index_files entries to square thumbnail holders. Each holder gets the
   * thumbnail size fixed in onCreate and the activity as its click listener.
   */
  public static final class PhotoAdapter
    extends RecyclerView.Adapter
  {
    private final LayoutInflater inflater;
    int photoArrayResId = R.array.Gallery58440_photo_index_files;
    private ImageCache imageCache = null;
    Resources resources;
    String[] photoFiles;
    private OnPhotoSelectedListener clickListener;
    private int thumbnailSize;
    
    public PhotoAdapter(Context context, int thumbnailSize, OnPhotoSelectedListener clickListener)
    {
      this.inflater = LayoutInflater.from(context);
      this.imageCache = ImageCache.getInstance(context);
      this.resources = context.getResources();
      this.photoFiles = this.resources.getStringArray(this.photoArrayResId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }
    
    public final int getItemCount()
    {
      return this.photoFiles.length;
    }
    
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
      ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
      if ((holder != null) && (holder.thumbnail != null))
      {
        StringBuilder pathBuilder = new StringBuilder("Gallery58440");
        pathBuilder.append("/");
        pathBuilder.append("gallery_463044_279075_58440");
        pathBuilder.append("/");
        pathBuilder.append(this.photoFiles[position]);
        String photoPath = pathBuilder.toString();
        ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, photoPath);
        // The path tag is set before the cache call and cleared only when a drawable comes back at
        // once; otherwise it stays as the path the pending load task was built for.
        holder.thumbnail.setTag(photoPath);
        BitmapDrawable cachedDrawable = this.imageCache.loadDrawable(photoPath, loadTask);
        if (cachedDrawable != null)
        {
          holder.thumbnail.setImageDrawable(cachedDrawable);
          holder.thumbnail.setTag(null);
        }
      }
    }
    
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      // Every holder gets the same thumbnail size and listener that were passed to the adapter's
      // constructor.
      return new ThumbnailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), this.thumbnailSize, this.clickListener);
    }
    
    /**
     * Sizes the thumbnail as a thumbnailSize square, reports taps with the holder's adapter
     * position, and builds a context menu only while wallpaper or sharing is enabled.
     */
    public static final class ThumbnailHolder
      extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;
      private OnPhotoSelectedListener clickListener;
      
      public ThumbnailHolder(View itemView, int thumbnailSize, OnPhotoSelectedListener clickListener)
      {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
        if ((Gallery58440.canSetWallpaper) || (Gallery58440.canShare)) {
          itemView.setOnCreateContextMenuListener(this);
        }
        this.thumbnail = itemView.findViewById(R.id.thumbnail);
        if (this.thumbnail != null) {
          this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }
      
      public final void onClick(View view)
      {
        if (this.clickListener != null)
        {
          // The adapter position is passed through unchanged.
          this.clickListener.onPhotoSelected(getAdapterPosition());
        }
      }
      
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
      {
        // The item id carries the adapter position, and group ids 1 (wallpaper) and 3 (share) tell
        // onContextItemSelected which action was picked.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (Gallery58440.canSetWallpaper) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (Gallery58440.canShare) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }
  
  /**
   * Shows the success toast only for a wallpaper change this activity started directly, then
   * clears the flag so one set gives one toast; other changes are ignored.
   */
  private final class WallpaperChangeReceiver
    extends BroadcastReceiver
  {
    private WallpaperChangeReceiver() {}
    
    public final void onReceive(Context context, Intent intent)
    {
      if (Gallery58440.this.wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery58440.this.wallpaperPending = false;
      }
    }
  }
}
