/*
 * Copies an APK bundled in the app's assets into the internal files directory, then opens the
 * system package installer on it. The constructor does all the work at once. It creates a download
 * folder on external storage, then Install_Fp shows a toast, calls copyAssets to write the file
 * and starts an ACTION_VIEW intent on the copied file.
 */
package com.s3.live.cricket.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlashPlayer {

	String PATH;
	Context mcontxt;

	public FlashPlayer(Context cont) {
		this.mcontxt = cont;
		createMainDirectory();
		Install_Fp();
	}

	public void Install_Fp() {
		try {
			Toast.makeText(mcontxt, "FlashPlayer is not installed on your phone",Toast.LENGTH_SHORT).show();
			String PATH1 = mcontxt.getFilesDir().getAbsolutePath() + "/";
			copyAssets();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The file name must match the one copyAssets writes, or the installer is pointed at a
			// file that does not exist.
			intent.setDataAndType(Uri.fromFile(new File(PATH1+"install_flash_player_ics (5).apk")),
					"application/vnd.android.package-archive");
			// Any failure, such as no activity able to open the file, is swallowed silently.
			mcontxt.startActivity(intent);

		} catch (Exception e) {

		}

	}

	

private void copyAssets() {
        PATH = mcontxt.getFilesDir().getAbsolutePath() + "/";
        AssetManager assetManager = mcontxt.getAssets();
        InputStream in = null;
        OutputStream out = null;
        	try {
                  in = assetManager.open("rar/install_flash_player_ics (5).apk");
                  File outFile = new File(PATH, "install_flash_player_ics (5).apk");
                  out = new FileOutputStream(outFile);
                  copyFile(in, out);
                  in.close();
                  in = null;
                  out.flush();
                  out.close();
                  out = null;
                  // Made readable by everyone so the installer, which runs as another app, can
                  // open it from this app's private files directory.
                  outFile.setReadable(true, false);
          } catch (IOException e) {
                  Log.e("tag", "Failed to copy asset file: install_flash_player_ics (5).apk", e);
          }       
  }
  /**
   * Copies in 1024-byte chunks until read returns -1 at the end of the stream; the caller closes
   * both streams.
   */
  private void copyFile(InputStream in, OutputStream out) throws IOException {
          byte[] buffer = new byte[1024];
          int read;
          while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
          }
  }
  
  /**
   * Creates the public download directory if it is missing; the copy and install use getFilesDir
   * instead of this directory.
   */
  private void createMainDirectory() {
		File mainDirectory = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/download/");
		try {
			if (!mainDirectory.exists()) {
				mainDirectory.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
														
}
