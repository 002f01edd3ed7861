// Stands in for the Mapbox Maps SDK for Android (not served here): only the members 002_renderer calls.
package com.mapbox.maps;

import android.graphics.Bitmap;

public class ImageHolder {
    private final Bitmap bitmap;

    private ImageHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageHolder from(Bitmap bitmap) {
        return new ImageHolder(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
