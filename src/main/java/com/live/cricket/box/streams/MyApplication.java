/*
 * Keeps process-wide statics for the application instance and a context, installs MultiDex before
 * other setup, and lazily builds one HttpProxyCacheServer video cache limited to 1 GiB and 200
 * files.
 */
package com.live.cricket.box.streams;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.danikula.videocache.HttpProxyCacheServer;

public class MyApplication extends Application {

    private static Context mAppContext ;

    private static MyApplication mInstance;

    private HttpProxyCacheServer proxy;


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        setAppContext(getApplicationContext());
    }

    public MyApplication() {
        // The constructor stores the instance itself so getAppContext is non-null from
        // construction; onCreate later replaces it with getApplicationContext().
        mAppContext = this ;
    }
    public static MyApplication getInstance(){
        return mInstance;
    }
    public static Context getAppContext(){
        return mAppContext;
    }
    public void setAppContext(Context mAppContext) {
        MyApplication.mAppContext = mAppContext;
    }

    public static HttpProxyCacheServer getProxy() {
        MyApplication app = (MyApplication)mAppContext.getApplicationContext();
        // The proxy is built on the first call and reused afterwards, so the first build fixes its
        // cache limits.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024*1024*1024L)
                .maxCacheFilesCount(200)
                .build();
    }

    public static Context getContext() {
        return mAppContext.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files load before onCreate.
        MultiDex.install(this);
    }
}
