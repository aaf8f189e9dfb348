package com.Calmevan;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Fetches the stream list of a video and hands it to onNext, or the failure to onError, on the
 * main thread; the request itself runs on an io thread.
 *
 * Request: GET SERVER + "get_video_info?video_id=" + id + "&type=" + type (both URL-encoded).
 * Answer (HTTP 200), a query string as YouTube's get_video_info gives:
 *   status=ok&url_encoded_fmt_stream_map=ENCODED
 * ENCODED, once URL-decoded, is a comma-separated list of streams, each itself a query string:
 *   itag=22&url=http%3A%2F%2Fhost%2Fv.mp4&type=video%2Fmp4&quality=hd720
 * itag and url are required, type and quality optional. Another status (reason= gives the
 * message), no stream list, a stream without itag or url, or no stream at all goes to onError.
 */
public class RxYoutube {

    /** Where the stream lists are asked for; ends with "/". */
    public static String SERVER = "http://127.0.0.1:8765/youtube/";

    private static final Map<String, Resolution> QUALITIES = new HashMap<>();

    static {
        quality("17", "144p", "3gp", ResolutionNote.LHD);
        quality("36", "240p", "3gp", ResolutionNote.LHD);
        quality("18", "360p", "mp4", ResolutionNote.MHD);
        quality("43", "360p", "webm", ResolutionNote.MHD);
        quality("22", "720p", "mp4", ResolutionNote.HD);
        quality("37", "1080p", "mp4", ResolutionNote.XLHD);
        // Live streams (HLS).
        quality("91", "144p", "ts", ResolutionNote.LHD);
        quality("92", "240p", "ts", ResolutionNote.LHD);
        quality("93", "360p", "ts", ResolutionNote.MHD);
        quality("94", "480p", "ts", ResolutionNote.MHD);
        quality("95", "720p", "ts", ResolutionNote.HD);
        quality("96", "1080p", "ts", ResolutionNote.XLHD);
    }

    private static void quality(String itag, String resolution, String format, ResolutionNote note) {
        QUALITIES.put(itag, new Resolution(itag, resolution, format, "video", note));
    }

    public static void fetchYoutube(final String id, final Action1<List<FmtStreamMap>> onNext,
                                    final Action1<Throwable> onError, final String type) {
        final Handler main = new Handler(Looper.getMainLooper());
        Observable.fromCallable(new Callable<List<FmtStreamMap>>() {
            @Override
            public List<FmtStreamMap> call() throws Exception {
                String url = SERVER + "get_video_info?video_id=" + URLEncoder.encode(id, "UTF-8")
                        + "&type=" + URLEncoder.encode(type, "UTF-8");
                return parse(get(url));
            }
        }).subscribeOn(Schedulers.io()).subscribe(onMain(main, onNext), onMain(main, onError));
    }

    /** Runs action with the value on the main thread. */
    private static <T> Action1<T> onMain(final Handler main, final Action1<T> action) {
        return new Action1<T>() {
            @Override
            public void call(final T value) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        action.call(value);
                    }
                });
            }
        };
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    private static List<FmtStreamMap> parse(String body) throws IOException {
        Map<String, String> info = query(body.trim());
        if (info.containsKey("status") && !"ok".equals(info.get("status")))
            throw new IOException(info.containsKey("reason") ? info.get("reason") : "status " + info.get("status"));
        String map = info.get("url_encoded_fmt_stream_map");
        if (map == null || map.length() == 0)
            throw new IOException("no url_encoded_fmt_stream_map");
        List<FmtStreamMap> streams = new ArrayList<>();
        for (String entry : map.split(",")) {
            Map<String, String> fields = query(entry);
            FmtStreamMap stream = new FmtStreamMap();
            stream.itag = fields.get("itag");
            stream.url = fields.get("url");
            stream.type = fields.get("type");
            stream.quality = fields.get("quality");
            if (stream.itag == null || stream.url == null || stream.url.length() == 0)
                throw new IOException("stream without itag or url: " + entry);
            Resolution known = QUALITIES.get(stream.itag);
            // A copy, so a caller changing it leaves the table alone; unknown itags stay null.
            if (known != null)
                stream.resolution = new Resolution(known.id, known.resolution, known.format, known.type, known.notes);
            streams.add(stream);
        }
        if (streams.isEmpty())
            throw new IOException("empty url_encoded_fmt_stream_map");
        return streams;
    }

    /** Splits a query string "a=1&b=2" into its URL-decoded keys and values. */
    private static Map<String, String> query(String text) throws IOException {
        Map<String, String> result = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return result;
    }
}
