/*
 * Turns each FCM data message into a custom notification. onMessageReceived reads the payload keys
 * into strings, using "" for any missing key except color, which defaults to "#860606", and hands
 * them to Notification. Notification blocks while DownloadImage fetches the image, then reads the
 * bitmap from the static UtilFunctions.videoimage instead of from the task's return value. It then
 * picks a tap target, builds collapsed and expanded RemoteViews from the same layout, and posts
 * the notification. Any exception thrown along this path is caught and printed in
 * onMessageReceived, so a bad payload posts nothing.
 */
package com.EVVEDOR;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.live.cricket.box.streams.R;
import com.live.cricket.box.streams.Splash_1;
import com.s3.live.cricket.helper.SharedPreference;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMCallbackService extends FirebaseMessagingService {
    private static final String TAG = FCMCallbackService.class.getSimpleName();
    /**
     * Holds the bitmap copied from UtilFunctions.videoimage by the latest Notification call, which
     * is null if that download failed.
     */
    static Bitmap bitmap;
    // This method is called when an FCM message is received on the device.
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Messages with an empty data map are ignored, so a notification-only message builds
        // nothing here.
        if (remoteMessage.getData().size() > 0) {


                    try {


                        Map<String, String> params = remoteMessage.getData();

                        String Update_app="";
                        if (params.containsKey("id") ) {
                            Update_app = params.get("id");
                        }

                        String Install_app="";
                        if (params.containsKey("package") ) {
                            Install_app = params.get("package");
                        }

                        String Title = "";
                        if (params.containsKey("title") ) {
                            Title = params.get("title");
                        }

                        String Image = "";
                        if (params.containsKey("image") ) {
                            Image = params.get("image");
                        }


                        String Url = "";
                        if (params.containsKey("url") ) {
                            Url = params.get("url");
                        }

                        String Details = "";
                        if (params.containsKey("detail") ) {
                            Details = params.get("detail");
                        }

                        // The value must be a color string that Color.parseColor accepts, such as
                        // "#RRGGBB"; otherwise parseColor throws later and the exception is caught
                        // below, so no notification is shown.
                        String color = "#860606";
                        if (params.containsKey("color") ) {
                            color = params.get("color");
                        }

                        String IconType = "";
                        if (params.containsKey("type") ) {
                            IconType = params.get("type");
                        }



                        Notification(Update_app, Title, Image, Details, Install_app, Url,color,IconType);

                        } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
    }



    // Method to delete the SharedPreference data
    private void clearPreferences(){
        SharedPreferences pref = getApplicationContext().getSharedPreferences("Attandes", MODE_PRIVATE);
        // commit() writes synchronously on the calling thread, unlike apply().
        pref.edit().clear().commit();
    }

    private void handleDataMessage(JSONObject json) throws JSONException {
        Log.e(TAG, "push json: " + json.toString());

        // parseInt throws NumberFormatException if "Minutes" is not an integer string; getString
        // throws JSONException if the key is absent.
        int type = Integer.parseInt( json.getString("Minutes"));

    }



    private void sendNotification(RemoteMessage.Notification notification) {

    }

    private void Notification(String Update_app,String title, String image, String details, String install_app,String url,String color,String type){
        try {

            // get() blocks this thread until the background download ends; the returned bitmap is
            // discarded and picked up from the static field on the next line instead.
            new DownloadImage().execute(image).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Null when this download failed or the message has no image.
        bitmap=UtilFunctions.videoimage;

        // Posting with an id that is already shown replaces that notification instead of adding a
        // new one.
        final int id= SharedPreference.getIntValue("NotificationID",this);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Intent notificationIntent;
        if (!url.equals("")){

            notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(url));

        }else if (!install_app.equals("") && !install_app.equals(null)){

            if(isPackageExisted(install_app)){
                notificationIntent= getPackageManager().getLaunchIntentForPackage(install_app);
            }else {
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + install_app));
            }

        }else {
            notificationIntent = new Intent(this, com.live.cricket.box.streams.Splash_1.class);

        }

        notificationIntent.putExtra("notification", "notification");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier PendingIntent whose intent
        // matches this one (same action, data and component; extras are ignored), so taps on an
        // older notification with the same target stop working.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setTicker(title);
        // An empty type selects the ball icon; any other value, whatever it is, selects the
        // launcher icon.
        if (type.equals("")){
            builder.setSmallIcon(R.drawable.crick_ball);
        }
        else {
            builder.setSmallIcon(R.drawable.ic_launcher_icon);
        }
        builder.setAutoCancel(true);
        builder.setSound(defaultSoundUri);
        @SuppressWarnings("deprecation")
        Notification notif   =builder.build();
        int layoutID;
        layoutID = R.layout.custom_notification;

        RemoteViews contentView=new RemoteViews(getPackageName(),layoutID);

        // The layout background is set to the payload color, so an invalid color string stops the
        // notification at this point.
        contentView.setInt(R.id.layout,"setBackgroundColor", Color.parseColor(color));

        contentView.setTextViewText(R.id.title, title);
        contentView.setTextViewText(R.id.text_videos, details);
        contentView.setImageViewBitmap(R.id.imagenetwork, bitmap);
        notif.contentView=contentView;

        // Expanded layouts exist from API 16 on; older devices get only the collapsed view.
        if(Build.VERSION.SDK_INT>=16){
            RemoteViews bigContentView = new RemoteViews(getPackageName(),R.layout.custom_notification);
            bigContentView.setInt(R.id.layout,"setBackgroundColor", Color.parseColor(color));

            bigContentView.setTextViewText(R.id.title, title);
            bigContentView.setTextViewText(R.id.text_videos, details);
            bigContentView.setImageViewBitmap(R.id.imagenetwork, bitmap);

            notif.bigContentView = bigContentView;
        }

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id,notif);

    }

    /**
     * Scans every installed application and compares exact package names, returning at the first
     * match and false if none match.
     */
    public boolean isPackageExisted(String targetPackage){
        List<ApplicationInfo> packages;
        PackageManager pm;

        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

}
