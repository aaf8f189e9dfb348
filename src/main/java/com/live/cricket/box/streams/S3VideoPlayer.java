/*
 * Plays a video in a full-screen VideoView once its stream address has been resolved from the
 * source named in the launching intent. setDataSource picks the route: for the two video-site
 * sources, RxYoutube hands its result to resultAction, which fills the shared static list and
 * calls playYouTubeVideo; four named sources go through RulesTask, which fetches rules in the
 * background and fills the same list; local files play directly; anything else opens WebPlayer.
 * Each playable route ends in initView, which binds the widgets, wires the listeners and sets the
 * video URI. onPrepared then starts playback, the once-a-second seekbar refresh and the timer that
 * hides the controls. onPause, onResume and pause() keep current_duration, isPrepared and canSeek
 * in step, and downloadVideo hands the current static url to DownloadManager.
 */
package com.live.cricket.box.streams;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.Calmevan.FmtStreamMap;
import com.Calmevan.RxYoutube;
import com.ayz4sci.androidfactory.DownloadProgressView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jirbo.adcolony.AdColony;
import com.s3.live.cricket.helper.AdmobAds;
import com.s3.live.cricket.helper.Helping2;
import com.s3.live.cricket.helper.JsonClass;
import com.s3.live.cricket.helper.ServiceData;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Also serves as the ServiceData callback through OnComplete and as the MediaPlayer info and
 * buffering listener; the last two are attached only when videoViewPreparingListners runs while
 * isPrepared is already true.
 */
public class S3VideoPlayer extends Activity implements ServiceData, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    protected LinearLayout s3PlayerControllers;
    protected RelativeLayout s3PlayerVideoLayout, s3PlayerVideoTitleLayout, s3PlayerOptionsContainer, s3PlayerBannerAd,
            s3PlayerDownloadingDialog;
    protected VideoView s3PlayerVideoView;
    protected DownloadProgressView s3PlayerDownloadProgressView;
    private MediaPlayer s3MediaPlayer;
    protected ImageView s3PlayerPlayPause, s3PlayerReplayVideo, s3PlayerShareVideo, s3PlayerDownloader, s3PlayerFavorite;
    protected AVLoadingIndicatorView s3PlayerLoadingView;
    protected Spinner s3PlayerQualities;
    private ArrayAdapter<String> spinnerAdapter;
    private boolean ad_visible = true;
    private int position;
    protected DonutProgress s3PlayerProgressView;
    private String all_links;
    protected DiscreteSeekBar s3PlayerSeekbar;
    protected TextView s3PlayerCurrentTime, s3PlayerTotalTime;
    /**
     * Playback position in milliseconds to return to. pause() and onPause set it, and onPrepared
     * seeks to it after a new URI (a quality change or a reload) is ready.
     */
    private int current_duration;
    /**
     * visible is true while the controls and title bar are shown; canSeek lets a seekbar drag
     * reach the player; isPrepared tells onResume whether play() may be called.
     */
    private boolean visible = true, canSeek, isPrepared;
    private Animation viewSlideDown, viewSlideUp;
    protected static TextView s3PlayerVideoTitle;
    private String total_duration;
    /**
     * Position sampled by onEverySecond on each tick; a quality change falls back to it when
     * current_duration is still 0.
     */
    private int lastPosition;
    /**
     * The chosen stream and the title are static because the static videoFileName and the nested
     * RulesTask read or write them; downloadVideo downloads whatever url holds at the time.
     */
    private static String url, video_title;
    protected static ImageView s3PlayerLogo;
    String video_url, video_source, date, duration, video_id, video_image;
    /**
     * Stream URLs for the current video, shared by resultAction, RulesTask and the quality
     * spinner. Spinner index i plays list.get(i), and the labels assume the list runs from lowest
     * to highest quality.
     */
    static List<String> list;
    private String tag;
    private AdmobAds ad;
    ArrayList<HashMap<String, String>> mData = new ArrayList<>();
    /**
     * Default for the VideoURL extra when the intent does not carry one.
     */
    String init_url = Splash_1.Domain_Url + "videos.php?";
    private boolean added = true;
    /**
     * Set by downloadVideo and cleared on failure or cancel; while it is set, the download button
     * only shows the progress panel again.
     */
    boolean downloading = false;
    public ProgressDialog progressDialog;
    private static int appIcon;
    private Cursor cursor;
    /**
     * Copies the VideoView position into the time label and the seekbar, then reposts itself every
     * 1000 ms while the video plays. Once playback stops, the chain ends until play() or
     * onPrepared posts it again.
     */
    private Runnable onEverySecond = new Runnable() {

        @Override
        public void run() {

            // The seekbar stays null until initView has run, so an early tick skips the refresh.
            if (s3PlayerSeekbar != null) {
                lastPosition = s3PlayerVideoView.getCurrentPosition();

                s3PlayerCurrentTime.setText(Utilities.getDuration(s3PlayerVideoView.getCurrentPosition()) + " / ");

                s3PlayerSeekbar.setProgress(s3PlayerVideoView.getCurrentPosition());
            }

            // Rescheduling only while playing makes a paused or finished video stop the loop.
            if (s3PlayerVideoView.isPlaying()) {

                s3PlayerSeekbar.postDelayed(onEverySecond, 1000);

            }

        }
    };
    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(final Throwable throwable) {
            // No stream list: the video opens in WebPlayer, as on a playback error.
            Intent intent = new Intent(S3VideoPlayer.this, WebPlayer.class);
            intent.putExtra("URL", "https://www.youtube.com/embed/" + video_id);
            // finish() runs before the new screen starts, so this player leaves the back stack and
            // Back from WebPlayer does not return to it.
            S3VideoPlayer.this.finish();
            startActivity(intent);
        }
    };
    /**
     * Receives the stream list from RxYoutube, closes any loading dialog, and collects the URLs in
     * reverse order. For a live source every entry is kept; otherwise entries without a resolution
     * are dropped. For example, four results, one of them without a resolution, give three URLs
     * and three spinner labels.
     */
    private Action1<List<FmtStreamMap>> resultAction = new Action1<List<FmtStreamMap>>() {
        @Override
        public void call(final List<FmtStreamMap> fmtStreamMapList) {
            // Any exception from dismissing the dialog is swallowed so the streams are still
            // played.
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {

            }
            String urls = "";
            List<String> youtube_list = new ArrayList<>(fmtStreamMapList.size());
            // Walking from the last index to the first puts the result's first entry at the end of
            // youtube_list, which is the entry playYouTubeVideo and the spinner start with.
            for (int i = fmtStreamMapList.size() - 1; i >= 0; i--) {
                if (video_source.equalsIgnoreCase("youtubelive")) {
                    String streamUrl = String.valueOf(fmtStreamMapList.get(i).url);
                    urls += streamUrl + "#";
                    youtube_list.add(streamUrl);

                } else {
                    if (fmtStreamMapList.get(i).resolution != null) {
                        String streamUrl = String.valueOf(fmtStreamMapList.get(i).url);
                        urls += streamUrl + "#";
                        youtube_list.add(streamUrl);
                    }
                }
            }

            playYouTubeVideo(youtube_list);
        }
    };

    /**
     * The no-title and full-screen window flags are set before setContentView, because window
     * features must be requested before content is added. It then opens LoadAdActivity on top,
     * reads the intent extras and starts loading for the source.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.s3video_player);

        // LoadAdActivity is started first; this screen goes on setting itself up underneath it.
        Intent cust = new Intent(S3VideoPlayer.this, LoadAdActivity.class);
        startActivity(cust);

        s3PlayerDownloader = (ImageView) findViewById(R.id.s3Player_downloader);
        s3PlayerFavorite = (ImageView) findViewById(R.id.s3Player_favorite);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The intent must carry extras, because getExtras() returns null when there are none and
        // each of these reads would then throw.
        video_url = this.getIntent().getExtras().getString("VideoURL", init_url);
        video_id = this.getIntent().getExtras().getString("id", " ");
        duration = this.getIntent().getExtras().getString("duration", " ");
        video_image = this.getIntent().getExtras().getString("image", " ");
        video_source = this.getIntent().getExtras().getString("VideoSource", " ");
        video_title = this.getIntent().getExtras().getString("VideoTitle", " ");
        date = this.getIntent().getExtras().getString("date", " ");
        s3PlayerVideoTitle = (TextView) findViewById(R.id.s3Player_videoTitle);
        s3PlayerVideoTitle.setText(video_title);

        // The download button is hidden when Splash_1.is_download is "0" or the source is a live
        // stream.
        if (Splash_1.is_download.equals("0") || video_source.equalsIgnoreCase("youtubelive")) {

            s3PlayerDownloader.setVisibility(View.GONE);

        }

        // A failure while choosing the source is only printed, which leaves the screen showing
        // nothing but the title.
        try {

            setDataSource(video_url, video_source);

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Creates the download folder up front so downloadVideo's destination folder exists.
        createDirectory();

    }

    /**
     * Saves the position and clears isPrepared and canSeek. As a result onResume will not call
     * play(); playback restarts only when onPrepared runs again, and it then seeks to
     * current_duration.
     */
    protected void onPause() {
        super.onPause();

        // The try also covers the case where initView has not run yet and the VideoView field is
        // still null.
        try {

            this.current_duration = this.s3PlayerVideoView.getCurrentPosition();

            if (this.s3PlayerVideoView.isPlaying()) {

                pause();

            }

            canSeek = false;
            isPrepared = false;

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Pauses AdColony here; onResume resumes it.
        if (AdColony.isConfigured()) {
            AdColony.pause();
        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        this.finish();
    }

    protected void onResume() {

        super.onResume();

        if (this.isPrepared) {

            play();

            canSeek = true;

        }
        if (AdColony.isConfigured()) {
            AdColony.resume(this);
        }

    }

    /**
     * Binds every player widget and then calls initListeners, which starts loading url. It runs
     * only once a playable address is known, and the spinner needs list to be filled first.
     */
    private void initView(final String url) {

        s3PlayerVideoView = (VideoView) findViewById(R.id.s3Player_videoView);
        s3PlayerLoadingView = (AVLoadingIndicatorView) findViewById(R.id.s3Player_loadingView);
        s3PlayerReplayVideo = (ImageView) findViewById(R.id.s3Player_replayVideo);
        s3PlayerLogo = (ImageView) findViewById(R.id.s3Player_logo);
        s3PlayerVideoLayout = (RelativeLayout) findViewById(R.id.s3Player_videoLayout);
        s3PlayerPlayPause = (ImageView) findViewById(R.id.s3Player_PlayPause);
        s3PlayerSeekbar = (DiscreteSeekBar) findViewById(R.id.s3Player_seekbar);
        s3PlayerCurrentTime = (TextView) findViewById(R.id.s3Player_currentTime);
        s3PlayerTotalTime = (TextView) findViewById(R.id.s3Player_totalTime);
        s3PlayerQualities = (Spinner) findViewById(R.id.s3Player_qualities);
        s3PlayerOptionsContainer = (RelativeLayout) findViewById(R.id.s3Player_optionsContainer);
        s3PlayerControllers = (LinearLayout) findViewById(R.id.s3Player_controllers);
        s3PlayerVideoTitleLayout = (RelativeLayout) findViewById(R.id.s3Player_videoTitleLayout);
        s3PlayerBannerAd = (RelativeLayout) findViewById(R.id.s3Player_bannerAd);

        s3PlayerDownloadProgressView = (DownloadProgressView) findViewById(R.id.s3Player_downloadProgressView);
        s3PlayerDownloadingDialog = (RelativeLayout) findViewById(R.id.s3Player_downloadingDialog);

        initListeners(url);

    }

    /**
     * Order matters here: the title, the loading indicator and the animations are set up before
     * any listener can use them, and the video source is set last so that the prepared and error
     * listeners are registered right after it.
     */
    private void initListeners(final String url) {

        videoTitleSetting();

        visibleLoadingView();

        initAnimation();

        // Local files and live streams have no quality list, so they get no spinner; every other
        // source needs list to be filled already.
        if (!video_source.equals("local")  && !video_source.equals("youtubelive")) {

            populateSpinner();

        }
        s3PlayerVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // suspend() frees the VideoView's player resources when the video ends.
                s3PlayerVideoView.suspend();

            }
        });

        s3PlayerSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                // A drag reaches the player only after onPrepared; the loading indicator stays up
                // until onSeekComplete hides it and calls play().
                if (canSeek) {

                    if (s3MediaPlayer != null) {
                        s3PlayerLoadingView.setVisibility(View.VISIBLE);
                        final int progress = seekBar.getProgress();

                        // The seekbar max is the duration in milliseconds, so its progress can be
                        // passed straight to seekTo.
                        s3MediaPlayer.seekTo(progress);

                        s3PlayerSeekbar.setProgress(progress);
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

        });

        s3PlayerVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A tap while the controls are hidden shows them and starts a new ten-second hide
                // timer; a tap while they are shown toggles play and pause.
                if (!visible) {

                    s3PlayerBannerAd.setVisibility(View.INVISIBLE);

                    s3PlayerControllers.setVisibility(View.VISIBLE);

                    s3PlayerVideoTitleLayout.setVisibility(View.VISIBLE);

                    s3PlayerControllers.startAnimation(viewSlideUp);

                    visible = true;

                    startThread();

                } else {

                    if (s3PlayerVideoView.isPlaying()) {

                        pause();

                    } else {

                        play();

                    }
                }

                // Prints the touch coordinates to standard output; returning false leaves the
                // event unconsumed.
                final String text = "x" + event.getX() + "  " + "Y" + event.getY();

                System.out.println(text);

                return false;
            }
        });

        s3PlayerPlayPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (s3PlayerVideoView.isPlaying()) {

                    pause();

                } else {

                    play();

                }

            }
        });

        // The replay button is made visible by the completion listener; tapping it calls play()
        // and hides the button.
        s3PlayerReplayVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                play();

                s3PlayerReplayVideo.setVisibility(View.GONE);

            }
        });

        s3PlayerDownloader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap goes through the permission check and starts the download; later
                // taps only reopen the progress panel.
                if (!downloading) {
                    permissionsFunction();
                } else {
                    s3PlayerDownloadingDialog.setVisibility(View.VISIBLE);
                }
            }
        });

        // These static handlers let any code that holds PlayerConstants post download messages to
        // this screen. They are created on the UI thread, so their callbacks run there, and each
        // initView replaces them.
        PlayerConstants.DOWNLOAD_COMPLETE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                s3PlayerDownloader.setVisibility(View.VISIBLE);
                s3PlayerProgressView.setVisibility(View.GONE);

                return false;
            }
        });

        PlayerConstants.DOWNLOAD_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // msg.obj must be a String holding an integer percent such as "42"; any other text
                // makes parseInt throw.
                String text = (String) msg.obj;

                s3PlayerProgressView.setProgress(Integer.parseInt(text));

                return false;
            }
        });

        // A local file is opened by path; any other address is replaced by the URL that
        // MyApplication's proxy returns for it.
        if (video_source.equals("local")) {
            s3PlayerDownloader.setVisibility(View.GONE);
            s3PlayerVideoView.setVideoPath(url);
            videoViewPreparingListners();

        } else {
            String proxyUrl = MyApplication.getProxy().getProxyUrl(url);
            s3PlayerVideoView.setVideoURI(Uri.parse(proxyUrl));
            videoViewPreparingListners();

        }

    }

    private void videoTitleSetting() {

        s3PlayerVideoTitle.setSelected(true);

    }

    private void visibleLoadingView() {

        s3PlayerLoadingView.setVisibility(View.VISIBLE);

    }

    private void initAnimation() {


        viewSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);

        viewSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);

    }

    /**
     * Builds the quality labels from the list size. videosQualities may trim list to its last five
     * entries so labels and indexes stay aligned. Selecting the last item makes the spinner report
     * it and load that stream.
     */
    private void populateSpinner() {

        videosQualities(S3VideoPlayer.list.size());

        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);

        s3PlayerQualities.setAdapter(spinnerAdapter);

        s3PlayerQualities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if ( current_duration == 0) {

                    current_duration = lastPosition;

                }

                // pause() stores the current position in current_duration, and onPrepared seeks
                // there once the newly selected stream is ready.
                pause();

                s3PlayerLoadingView.setVisibility(View.VISIBLE);
                url = list.get(position);

                // The chosen stream is set directly, without the proxy address that initListeners
                // uses.
                s3PlayerVideoView.setVideoURI(Uri.parse(list.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
        s3PlayerQualities.setSelection(S3VideoPlayer.list.size() - 1);

    }

    /**
     * Records the position before pausing so a later prepare or resume can return to it.
     */
    private void pause() {

        current_duration = s3PlayerVideoView.getCurrentPosition();

        s3PlayerVideoView.pause();

        s3PlayerPlayPause.setImageResource(R.drawable.ic_play);

    }

    /**
     * Starts playback. For sources other than live streams it also re-enables the seekbar and
     * schedules a refresh; a live stream keeps the seekbar that onPrepared disabled.
     */
    private void play() {

        s3PlayerReplayVideo.setVisibility(View.INVISIBLE);
        s3PlayerVideoView.start();
        if (!video_source.equalsIgnoreCase("youtubelive")) {
            s3PlayerSeekbar.setEnabled(true);
            s3PlayerSeekbar.postDelayed(onEverySecond, 1000);
        }
        s3PlayerPlayPause.setImageResource(R.drawable.ic_pause);

        canSeek = true;

    }

    /**
     * Labels are fixed strings chosen by count, not read from the streams: n streams get the first
     * n of 240, 360, 480, 720 and 1080. With 7 streams the default branch keeps indexes 2 to 6
     * under the five labels. With 0 streams, subList(-5, 0) throws IndexOutOfBoundsException.
     */
    private void videosQualities(int number) {

        String first[] = {"240"};
        String second[] = {"240", "360"};
        String third[] = {"240", "360", "480"};
        String fourth[] = {"240", "360", "480", "720"};
        String fifth[] = {"240", "360", "480", "720", "1080"};

        switch (number) {

            case 1:

                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, first);

                break;

            case 2:

                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, second);

                break;

            case 3:

                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, third);

                break;

            case 4:

                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, fourth);

                break;

            case 5:

                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, fifth);

                break;

            default:

                // More streams than labels: the five last (best) ones are offered.
                S3VideoPlayer.list = S3VideoPlayer.list.subList(number - 5, number);
                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.text1, fifth);

                break;

        }

    }

    // hides the controls again after ten seconds
    private void startThread() {

        // Each call starts its own thread that waits 10,000 ms and then hides the controls on the
        // UI thread, so several taps start several timers, each hiding the controls on its own
        // schedule.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // wait() may only be called while holding the object's monitor, hence the
                    // synchronized block on the thread itself; nothing notifies it, so the full
                    // timeout passes.
                    synchronized (this) {
                        wait(10000);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                s3PlayerControllers.startAnimation(viewSlideDown);

                                s3PlayerBannerAd.setVisibility(View.VISIBLE);

                                s3PlayerControllers.setVisibility(View.GONE);

                                s3PlayerVideoTitleLayout.setVisibility(View.GONE);
                                s3PlayerDownloadingDialog.setVisibility(View.GONE);
                                // Clearing visible makes the next tap show the controls instead of
                                // toggling playback.
                                visible = false;
                            }
                        });

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        };

        thread.start();

    }

    /**
     * The two video-site sources are matched without regard to case, and the rest only exactly, so
     * a source of "Local" falls to the WebPlayer branch. That branch leaves this activity open
     * behind WebPlayer.
     */
    protected void setDataSource(String url, String source) {

        if (source.equalsIgnoreCase("youtube")) {

            RxYoutube.fetchYoutube(video_id, resultAction, errorAction, "youtube");

        } else if (source.equalsIgnoreCase("youtubelive")) {

            RxYoutube.fetchYoutube(video_id, resultAction, errorAction, "youtubelive");
        } else if (source.equals("dailymotion") || source.equals("vimeo") || source.equals("tune.pk") || source.equals("facebook")) {

            playOtherVideos(url);
        } else if (source.equals("local")) {
            s3PlayerDownloader.setVisibility(View.GONE);
            s3PlayerFavorite.setVisibility(View.GONE);
            initView(url);
        } else {
            Intent intent = new Intent(S3VideoPlayer.this, WebPlayer.class);
            intent.putExtra("URL", url);
            startActivity(intent);

        }
    }

    /**
     * Returns the 11-character id, or an empty string when the input is null, blank, does not
     * start with http, does not match, or the captured text is not 11 characters long. For a URL
     * ending in watch?v=abcdefghijk, group 7 takes the text after the marker and the optional ?, v
     * and =, up to #, & or ?, which gives "abcdefghijk".
     */
    public static String getYoutubeVideoId(String youtubeUrl) {
        String video_id = "";
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {

            String expression = "^.*((youtu.be" + "\\/)" + "|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = youtubeUrl;
            Pattern pattern = Pattern.compile(expression,
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                String groupIndex1 = matcher.group(7);
                if (groupIndex1 != null && groupIndex1.length() == 11)
                    video_id = groupIndex1;
            }
        }
        return video_id;
    }

    /**
     * Stores the list and plays its last entry. With an empty list, get(-1) throws
     * IndexOutOfBoundsException and initView is never reached.
     */
    public void playYouTubeVideo(List<String> youtube_list) {
        S3VideoPlayer.list = youtube_list;
        url = S3VideoPlayer.list.get(S3VideoPlayer.list.size() - 1);
        initView(url);
    }

    /**
     * Fetches a rule list for the given address in the background and applies the rules in order.
     * A rule with an empty load scrapes values into gjc.result; later rules put those values into
     * their {n} placeholders. "player" and "links" set ContentList, and "web" opens WebPlayer; the
     * last rule that sets ContentList wins.
     */
    public class RulesTask extends AsyncTask<String, Void, List<String>> {
        public String title, id;

        public RulesTask() {
        }

        Context context = S3VideoPlayer.this;
        /**
         * These fields are overwritten by each rule in turn, so after the loop they hold the last
         * rule's values.
         */
        String header, post, start, end, url, load;

        protected void onPreExecute() {
            initProgressDialog();
        }

        @Override
        protected List<String> doInBackground(String... strings) {
            String firstResponse = null;
            JsonClass jc = new JsonClass();
            Helping2 gjc = new Helping2(S3VideoPlayer.this);
            // The source address is encoded by gjc.encodeUrl before it is sent as the id
            // parameter; a null response leads to the network toast.
            JSONObject rules = jc.Getresponse("http://rules.example/news_alert/rules.php?id=" + gjc.encodeUrl(strings[0]), true);
            if (rules != null) firstResponse = rules.toString();
            List<String> ContentList = null;
            if (firstResponse != null) {
                try {
                    JSONObject json = new JSONObject(firstResponse);
                    JSONArray arr = json.getJSONArray("rule");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject post_ = arr.getJSONObject(i);
                        header = post_.getString("header");
                        post = post_.getString("post");
                        start = post_.getString("start");
                        end = post_.getString("end");
                        url = post_.getString("url");
                        load = post_.getString("load");
                        if (load.equals("")) {

                            gjc.getCurl2(url, start, end, post, header);
                        } else if (load.equals("player")) {
                            // Placeholder example: the url "x/{0}/y" with result ["abc"] becomes
                            // "x/abc/y".
                            for (int j = 0; j < gjc.result.size(); j++) {
                                url = url.replace("{" + j + "}", gjc.result.get(j));
                            }
                            // The regex matches a backslash followed by a slash, which turns
                            // JSON-escaped "\/" sequences into "/".
                            url = url.replaceAll("\\\\/", "/");
                            // Splits on commas and trims the whitespace around them, so "a , b"
                            // gives ["a", "b"]; the first entry becomes the current url.
                            S3VideoPlayer.list = Arrays.asList(url.split("\\s*,\\s*"));
                            S3VideoPlayer.url = S3VideoPlayer.list.get(0);
                            ContentList = S3VideoPlayer.list;
                        } else if (load.equals("web")) {
                            for (int j = 0; j < gjc.result.size(); j++) {
                                url = url.replace("{" + j + "}", gjc.result.get(j));
                            }
                            Intent intent = new Intent(context, WebPlayer.class);
                            intent.putExtra("URL", url);
                            context.startActivity(intent);
                        } else if (load.equals("links")) {
                            for (int j = 0; j < gjc.result.size(); j++) {
                                url = url.replace("{" + j + "}", gjc.result.get(j));
                            }
                            ContentList = new ArrayList<>();
                            ContentList = gjc.extractUrls(url);
                            // If no link was extracted, get(0) throws; the catch below then shows
                            // the network toast.
                            url = ContentList.get(0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Toasts have to be shown on the UI thread, and doInBackground does not run
                    // there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "Network Problem...", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }else{
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "Network Problem...", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Null when no rule produced a list. onPostExecute then throws inside its try while
            // looping, the error is printed, and the player is never set up.
            return ContentList;
        }

        protected void onPostExecute(List<String> ContentList) {
            super.onPostExecute(ContentList);
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // Joins and splits again: ["a", "b"] becomes "a,b," and then ["a", "b"], because
                // split drops the trailing empty string. An empty list gives length 0, and nothing
                // is played.
                String ulr_ = "";
                for (int i = 0; i < ContentList.size(); i++) {
                    ulr_ = ulr_.concat(ContentList.get(i) + ",");
                }
                ulr_ = ulr_.replaceAll("\\/", "/");
                if (ulr_.length() > 0) {
                    S3VideoPlayer.list = Arrays.asList(ulr_.split("\\s*,\\s*"));
                    S3VideoPlayer.url = S3VideoPlayer.list.get(0);
                    initView(S3VideoPlayer.url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    ;

    /**
     * Runs RulesTask for the address; onPreExecute shows the loading dialog first.
     */
    public void playOtherVideos(final String ulr) {

        RulesTask getRelated = new RulesTask();
        getRelated.execute(ulr);

    }

    /**
     * Shows an indeterminate, non-cancelable dialog. onPostExecute dismisses it, and resultAction
     * dismisses any dialog that is still showing.
     */
    public void initProgressDialog() {

        try {
            progressDialog = ProgressDialog.show(S3VideoPlayer.this, "", "Loading, Please wait...", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the prepared and error listeners right after a URI is set. VideoView keeps them
     * for later URIs too, so quality changes go through the same onPrepared.
     */
    public void videoViewPreparingListners() {

        s3PlayerVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // These flags let onResume and seekbar drags act from here on.
                isPrepared = true;

                canSeek = true;

                s3PlayerLoadingView.setVisibility(View.GONE);

                // Kept so seekbar drags can call seekTo on the prepared player.
                s3MediaPlayer = mp;

                total_duration = Utilities.getDuration(mp.getDuration());

                s3PlayerTotalTime.setText(total_duration);

                s3PlayerVideoView.requestFocus();

                play();

                // Seeks to the saved position after starting. For a quality change at 95,000 ms,
                // the new stream jumps there, and onSeekComplete calls play() again and hides the
                // loader.
                mp.seekTo(current_duration);

                // On a prepare with the controls still shown, they slide away, the banner appears
                // and the hide timer starts.
                if (visible) {

                    s3PlayerControllers.startAnimation(viewSlideDown);

                    s3PlayerBannerAd.setVisibility(View.VISIBLE);

                    s3PlayerControllers.setVisibility(View.GONE);

                    s3PlayerVideoTitleLayout.setVisibility(View.GONE);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);

                    visible = false;

                    startThread();

                }

                // Setting the seekbar max to the duration in milliseconds keeps its progress in
                // the same units as seekTo; a live stream has no seekable range, so the seekbar is
                // disabled.
                if (!video_source.equalsIgnoreCase("youtubelive")) {

                    s3PlayerSeekbar.setMax(s3PlayerVideoView.getDuration());
                    s3PlayerSeekbar.postDelayed(onEverySecond, 1000);

                } else {

                    s3PlayerSeekbar.setEnabled(false);

                }

                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                    @Override
                    public void onSeekComplete(MediaPlayer mp) {

                        play();

                        s3PlayerLoadingView.setVisibility(View.GONE);
                    }
                });

                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        // At the end of the video, seeking is disabled and the replay button
                        // appears.
                        s3PlayerSeekbar.setEnabled(false);

                        s3PlayerReplayVideo.setVisibility(View.VISIBLE);

                    }
                });


                try {
                    // The banner container is emptied before each new AdmobAds so repeated
                    // prepares do not stack ads; any failure is ignored.
                    s3PlayerBannerAd.removeAllViews();
                    ad = new AdmobAds(S3VideoPlayer.this, s3PlayerBannerAd);
                } catch (Exception e) {

                }
                try {
                    if (ad_visible) {
                        ad_visible = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        s3PlayerVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            // On any playback error, the embed page for video_id opens in WebPlayer and this
            // screen finishes.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                s3PlayerLoadingView.setVisibility(View.GONE);

                String url = "https://www.youtube.com/embed/" + video_id;

                Intent intent = new Intent(S3VideoPlayer.this, WebPlayer.class);
                intent.putExtra("URL", url);
                S3VideoPlayer.this.finish();
                startActivity(intent);

                return false;

            }
        });

        // On the first load isPrepared is still false here, so the info and buffering listeners
        // are attached only when a later call finds the player already prepared.
        if (isPrepared) {
            s3MediaPlayer.setOnBufferingUpdateListener(this);
            s3MediaPlayer.setOnInfoListener(this);
        }

    }

    /**
     * Rendering start hides the loader. Buffering start pauses and shows the loader only while
     * playing. Buffering end restarts playback. Returning false leaves the event unhandled for
     * other listeners.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        switch (what) {

            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:

                s3PlayerVideoView.start();

                s3PlayerLoadingView.setVisibility(View.GONE);

                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_START:

                if (s3PlayerVideoView.isPlaying()) {

                    s3PlayerVideoView.pause();

                    s3PlayerLoadingView.setVisibility(View.VISIBLE);

                }

                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:

                s3PlayerVideoView.start();

                s3PlayerLoadingView.setVisibility(View.VISIBLE);

                break;


        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Static helper. Its two fields are used only by getCurrentMinutes.
     */
    public static class Utilities {

        Calendar now;
        Context context;

        /**
         * Formats milliseconds as m:ss or h:mm:ss, with hours unpadded. 3,725,000 ms gives hour 1,
         * min 2 and sec 5, so "1:02:05"; 65,000 ms gives "01:05".
         */
        public static String getDuration(long milliseconds) {
            long sec = (milliseconds / 1000) % 60;
            long min = (milliseconds / (60 * 1000)) % 60;
            long hour = milliseconds / (60 * 60 * 1000);

            String s = (sec < 10) ? "0" + sec : "" + sec;
            String m = (min < 10) ? "0" + min : "" + min;
            String h = "" + hour;

            String time = "";
            if (hour > 0) {
                time = h + ":" + m + ":" + s;
            } else {
                time = m + ":" + s;
            }
            return time;
        }

        /**
         * Minutes since the last twelve o'clock, read from the 12-hour HOUR field. At 3:20 PM,
         * HOUR is 3, so 3 * 60 + 20 = 200.
         */
        public int getCurrentMinutes() {
            now = Calendar.getInstance();
            int min;
            int hour = now.get(Calendar.HOUR);
            if (hour >= 12) {
                min = (now.get(Calendar.HOUR) - 12) * 60 + (now
                        .get(Calendar.MINUTE));
            } else {
                min = now.get(Calendar.HOUR) * 60 + now.get(Calendar.MINUTE);
            }
            return min;
        }

    }

    /**
     * ServiceData callback. On success it loads the first mData entry through the youtube route,
     * which fetches by video_id. An empty mData makes get(0) throw, and the error is printed.
     */
    @Override
    public void OnComplete(boolean response) {
        if (response) {
            try {
                setDataSource(mData.get(0).get("url"), "youtube");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(S3VideoPlayer.this, "No Data Found...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a single folder at the root of external storage; the result of mkdir is not checked.
     */
    public void createDirectory() {
        File direct = new File(Environment.getExternalStorageDirectory() + "/Live Cricket");

        if (!direct.exists()) {
            direct.mkdir();
        }
    }

    /**
     * Runtime permissions apply from API 23 on, hence the > 22 check. When permission is missing,
     * only the request is made; the result callback does not start the download, so the user taps
     * again once it is granted.
     */
    void permissionsFunction() {

        // if system os is >= marshmallow, request for runtime permission
        if (Build.VERSION.SDK_INT > 22) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            } else {
                downloadVideo();
            }
        } else {
            downloadVideo();
        }

    }

    /**
     * Must match the case handled in onRequestPermissionsResult.
     */
    private final static int REQUEST_CODE = 101;

    // shows the popup asking for the storage permission
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(S3VideoPlayer.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                try {
                    // grantResults can be empty if the request was interrupted; the index then
                    // throws, and the catch shows the same toast.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(S3VideoPlayer.this, "Permission are not granted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(S3VideoPlayer.this, "Permission are not granted", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks a download as running and builds the destination from the title. If that file already
     * exists, only a toast is shown. Otherwise it animates the button, shows the progress panel,
     * queues the current static url with DownloadManager and passes the id to the progress view.
     * After success, downloading stays true, so later taps only reopen the panel.
     */
    public void downloadVideo() {
        downloading = true;
        String DestinationPath = Environment.getExternalStorageDirectory() + "/" + "Live Cricket" + "/" + videoFileName();
        File file = new File(DestinationPath);


        if (file.exists()) {

            Toast.makeText(S3VideoPlayer.this, "Video already exist", Toast.LENGTH_LONG)
                    .show();

        } else {

            s3PlayerDownloader.setImageResource(R.drawable.download_animation);
            // The cast requires download_animation to be a frame-animation drawable.
            AnimationDrawable frameAnimation = (AnimationDrawable) s3PlayerDownloader.getDrawable();

            frameAnimation.setCallback(s3PlayerDownloader);
            frameAnimation.setVisible(true, true);
            frameAnimation.start();
            s3PlayerDownloadingDialog.setVisibility(View.VISIBLE);

            DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(S3VideoPlayer.video_title);
            request.setDescription(S3VideoPlayer.video_title);
            // Android 10+ takes only its standard folders by name here, so the file checked above is given as a Uri.
            request.setDestinationUri(Uri.fromFile(file));

            // Lets the media scanner pick up the finished file.
            request.allowScanningByMediaScanner();
            // enqueue returns the download's id, which the progress view uses to track it and
            // report the result to the callbacks below.
            long id = dManager.enqueue(request);
            s3PlayerDownloadProgressView.show(id, new DownloadProgressView.DownloadStatusListener() {
                @Override
                public void downloadFailed(int reason) {
                    s3PlayerDownloader.setImageResource(R.drawable.ic_downloadsong);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    downloading = false;
                }

                @Override
                public void downloadSuccessful() {
                    s3PlayerDownloader.setImageResource(R.drawable.ic_done);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);

                }

                @Override
                public void downloadCancelled() {

                    s3PlayerDownloader.setImageResource(R.drawable.ic_downloadsong);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    downloading = false;
                }
            });

        }
    }

    /**
     * Replaces both slash characters so the title cannot add folders to the path: "A/B" gives
     * "A_B.mp4". All other characters are kept as they are.
     */
    private static String videoFileName() {
        return S3VideoPlayer.video_title.replace('/', '_').replace('\\', '_') + ".mp4";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Holds the two download handlers that initListeners creates.
     */
    public static class PlayerConstants {
        public static Handler DOWNLOAD_COMPLETE_HANDLER, DOWNLOAD_HANDLER;
    }

}
