/*
 * Rounds the corners of a bitmap for Glide with a radius fixed in pixels when the object is built.
 * The equality check, the hash and the disk cache key are all derived from that pixel radius. Two
 * instances with the same pixel radius therefore share Glide's memory and disk cache entries,
 * while different radii never do.
 */
package com.draroren.ag35.remotekey.multimedia.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of a cover, the radius given in dp.
 */
public class RoundedCornerTransformation extends BitmapTransformation {
    private static final byte[] ID = "com.draroren.ag35.remotekey.multimedia.util.RoundedCornerTransformation".getBytes(StandardCharsets.UTF_8);
    private final int radius;

    public RoundedCornerTransformation(Context context, int radiusDp) {
        // Converts dp to pixels once, rounding to the nearest pixel: 5 dp at density 2.75 is
        // 13.75, which becomes 14.
        radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the bitmap is rounded at the size Glide hands
        // over.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransformation && ((RoundedCornerTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return 31 * RoundedCornerTransformation.class.getName().hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // Writes the radius as four big-endian bytes after the class id, so a changed radius gives
        // a different disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
