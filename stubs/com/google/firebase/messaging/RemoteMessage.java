// Stand-in for Firebase's RemoteMessage: a push message's data map; made with the public
// constructor, since FCM can't be had here.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification part; the app only names the type. */
    public static class Notification {
        private Notification() {
        }
    }
}
