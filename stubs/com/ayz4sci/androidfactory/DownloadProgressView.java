// Stand-in for ayz4sci's DownloadProgressView: a horizontal progress bar that follows one
// DownloadManager row by polling it on the main thread and tells the listener how it ended.
package com.ayz4sci.androidfactory;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class DownloadProgressView extends FrameLayout {
    private static final long POLL_MS = 500;

    public interface DownloadStatusListener {
        void downloadFailed(int reason);

        void downloadSuccessful();

        void downloadCancelled();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressBar bar;
    private Runnable poll;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Follows the download with this id until it succeeds, fails or its row is removed. */
    public void show(final long downloadId, final DownloadStatusListener listener) {
        handler.removeCallbacks(poll);
        bar.setProgress(0);
        final DownloadManager manager =
                (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        poll = new Runnable() {
            @Override
            public void run() {
                Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                try {
                    if (c == null || !c.moveToFirst()) {
                        listener.downloadCancelled();
                        return;
                    }
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        bar.setProgress(100);
                        listener.downloadSuccessful();
                        return;
                    }
                    if (status == DownloadManager.STATUS_FAILED) {
                        listener.downloadFailed(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
                        return;
                    }
                    long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    if (total > 0) {
                        bar.setProgress((int) (done * 100 / total));
                    }
                    handler.postDelayed(this, POLL_MS);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        };
        handler.post(poll);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(poll);
        super.onDetachedFromWindow();
    }
}
