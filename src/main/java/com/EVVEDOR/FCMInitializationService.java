/*
 * Stores the refreshed FCM registration token in shared preferences under "device_id" each time
 * the token changes.
 */
package com.EVVEDOR;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.s3.live.cricket.helper.SharedPreference;

public class FCMInitializationService extends FirebaseInstanceIdService {
    private static final String TAG = FCMInitializationService.class.getSimpleName();

    @SuppressLint("LongLogTag")
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only the event is logged, not the token value.
        Log.d(TAG, "FCM Device Token refreshed");

        // Save the refreshed InstanceID Token to the SharedPreference
        SharedPreference.SaveString("device_id",refreshedToken,getApplicationContext());
    }


}
