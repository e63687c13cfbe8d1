/*
 * Supports reading only. openAssetFile maps the URI path onto an asset and returns that asset's
 * descriptor. query and insert return null, and delete and update return 0.
 */
package com.fentanex.cupcakes.wallpapers.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets to other apps, as content://<authority>/<asset path>, so that a shared
 * photo can be read from inside the APK.
 */
public class FileAssetProvider
    extends ContentProvider
{
  public boolean onCreate()
  {
    return true;
  }

  public AssetFileDescriptor openAssetFile(Uri uri, String mode)
    throws FileNotFoundException
  {
    // Drops the leading slash, so the URI path /Gallery/a.jpg opens the asset Gallery/a.jpg.
    String assetPath = uri.getPath().substring(1);
    try
    {
      return getContext().getAssets().openFd(assetPath);
    }
    catch (IOException openError)
    {
      // An asset that cannot be opened becomes a FileNotFoundException, which is the type
      // ContentResolver callers receive for absent content.
      throw new FileNotFoundException(assetPath);
    }
  }

  public String getType(Uri uri)
  {
    // Every URI reports JPEG, whatever the asset actually holds.
    return "image/jpeg";
  }

  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    return null;
  }

  public Uri insert(Uri uri, ContentValues values)
  {
    return null;
  }

  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    return 0;
  }

  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    return 0;
  }
}
