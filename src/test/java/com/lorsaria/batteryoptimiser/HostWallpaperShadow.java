/*
 * A Robolectric shadow that replaces WallpaperManager.getDrawable, so screens that read the
 * wallpaper get a drawable during tests.
 */
package com.lorsaria.batteryoptimiser;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper, registered in robolectric.properties: Robolectric's own wallpaper shadow
 * can't load on SDK 35 (it names an SDK 36 class) and the bare framework has no wallpaper.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperShadow {
    @Implementation
    protected Drawable getDrawable() {
        // A new 8 by 8 ARGB_8888 bitmap with every pixel transparent, wrapped so that callers can
        // read it back with getBitmap.
        return new BitmapDrawable(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }
}
