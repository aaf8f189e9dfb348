/*
 * Holds one static bitmap that DownloadImage writes and FCMCallbackService reads.
 */
package com.EVVEDOR;

import android.graphics.Bitmap;

public class UtilFunctions {
    public static Bitmap videoimage;
}
