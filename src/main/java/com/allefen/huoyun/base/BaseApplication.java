/*
 * Opens the "huoyun" SharedPreferences in private mode and stores it with one editor in static
 * fields that every page reads and writes. It also initializes Fresco, ImageLoader with its
 * default configuration, and Logger. The static fields stay null until onCreate runs.
 */
package com.allefen.huoyun.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 应用入口：本地存储 mSettings / editor，以及图片库和日志的初始化。
 */
public class BaseApplication extends Application {

    public static SharedPreferences mSettings;
    public static SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        mSettings = getSharedPreferences("huoyun", Context.MODE_PRIVATE);
        // A single shared editor; callers put values on it and then call commit themselves.
        editor = mSettings.edit();

        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
