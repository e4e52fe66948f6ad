/*
 * Decodes a drawable resource into a Bitmap through the context's resources, and returns null when
 * no context is given.
 */
package com.draroren.carassist.bt.nav.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil
{
    public static Bitmap loadBitmap(Context ctx, int drawableId)
    {
        if (ctx == null)
        {
            return null;
        }
        else
        {
            return BitmapFactory.decodeResource(ctx.getResources(), drawableId);
        }
    }
}
