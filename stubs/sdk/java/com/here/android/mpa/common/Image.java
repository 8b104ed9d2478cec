/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a marker's
 * picture, from a drawable id or a Bitmap. Nothing is drawn, so it only keeps what it was given.
 */
package com.here.android.mpa.common;

import android.graphics.Bitmap;

import java.io.IOException;

public class Image {

    private int resourceId;
    private Bitmap bitmap;

    public void setImageResource(int resourceId) throws IOException {
        if (resourceId == 0) {
            throw new IOException("No image resource");
        }
        this.resourceId = resourceId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
