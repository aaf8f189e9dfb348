package com.EVVEDOR;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a bitmap and also stores it in UtilFunctions.videoimage, which FCMCallbackService
 * reads after waiting on get().
 */
public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
    Bitmap mIcon = null;

    @Override
    protected void onPreExecute() {
        Log.i("Async-Example", "onPreExecute Called");


    }

    @Override
    protected Bitmap doInBackground(String... params) {

        try (InputStream in = new URL(params[0]).openStream()) {
            mIcon = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            // The static is cleared, so no image from a previous download remains.
            UtilFunctions.videoimage = null;
            return null;
        }
        //set the image bitmap to the global variable

        UtilFunctions.videoimage = mIcon;


        return mIcon;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

    }
}
