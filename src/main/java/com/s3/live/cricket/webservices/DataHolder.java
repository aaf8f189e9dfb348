/*
 * Describes one cached request for CacheHandeler: the URL that is both the cache key and the
 * request path, the POST parameters in map, the freshness window Time in minutes, and the callback
 * that receives the result.
 */
package com.s3.live.cricket.webservices;

import java.util.HashMap;

public class DataHolder {
    public HashMap<String, String> map;
    String Url = "";
    public cacheResponse response;
    int Time = 0;
    boolean isAds = false;


    public DataHolder(cacheResponse response) {
        this.response = response;
        map = new HashMap<String, String>();
    }

    /**
     * Leaves response null, so a holder built this way needs its callback set before CacheHandeler
     * delivers to it.
     */
    public DataHolder() {
        map = new HashMap<String, String>();
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setIsAds(boolean isAds) {
        this.isAds = isAds;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
