/*
 * Sets up process-wide state at startup: it registers for push messages, reads the device
 * identifier, configures the shared image loader, builds three image display option sets, and
 * restores the saved login record from the disk cache. The login record is a static field, and
 * setLoginInfo and logout write it through to one cache key, so isLogin reflects the last stored
 * value across restarts. The static helpers for image options and cache size depend on onCreate or
 * initImageLoader having run first.
 */
package com.galvedex.haokan;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galvedex.haokan.R;
import com.galvedex.haokan.httpclient.HttpRequest;
import com.galvedex.haokan.util.ACache;
import com.galvedex.haokan.util.DesityUtils;
import com.galvedex.haokan.util.FileUtils;
import com.galvedex.haokan.vo.BaseVo;
import com.galvedex.haokan.vo.login.LoginInfoVariable;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

public class AppApplication extends Application {
    public static final boolean DEBUG = true;
    public static final String TAG = "AppApplication";
    /**
     * Filled in onCreate from TelephonyManager.getDeviceId(), which needs phone-state permission
     * and can return null when no identifier is available.
     */
    public static String deviceId; // 设备唯一标识

    private SharedPreferences sp;

    public static DisplayImageOptions option_small_round;

    public static DisplayImageOptions options_small;
    private static DisplayImageOptions options;

    public static final String SETTING = "app_setting";

    // 定义缓存大小
    private static final int MEMORY_CACHE_SIZE = 1024 * 1024 * 30;
    /**
     * Thirty MiB of memory and 200 MiB of disk, both applied in initImageLoader.
     */
    private static final int MAX_CACHE_SIZE = 1024 * 1024 * 200;

    /**
     * Static so isLogin can check it without an instance; setLoginInfo also persists every new
     * value to the cache.
     */
    private static BaseVo<LoginInfoVariable> loginInfo;

    public static boolean isIndexRefresh = false;

    @Override
    public void onCreate() {
        super.onCreate();
        XGPushConfig.enableDebug(this, true);
        XGPushManager.registerPush(this);
        TelephonyManager telePhonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telePhonyManager.getDeviceId();
        // getTempSize and every other ImageLoader.getInstance() use need this init to have run
        // first.
        initImageLoader(this);
        if (null == sp) {
            sp = getSharedPreferences(SETTING, MODE_PRIVATE);
        }

        // The three option sets differ only in their placeholder drawable, which is shown for an
        // empty URI, while loading and on failure. The last set also uses a rounded displayer with
        // a 3 dp corner radius.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.defaultpic).showImageOnLoading(R.drawable.defaultpic)
                .showImageOnFail(R.drawable.defaultpic).build();
        options_small = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.defaultsmall).showImageOnLoading(R.drawable.defaultsmall)
                .showImageOnFail(R.drawable.defaultsmall).build();
        option_small_round = new DisplayImageOptions.Builder().cacheInMemory(true).displayer(new RoundedBitmapDisplayer(DesityUtils.dip2px(this,3))).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.defaultsmall).showImageOnLoading(R.drawable.defaultsmall)
                .showImageOnFail(R.drawable.defaultsmall).build();
        // Reads back the record that saveLoginInfo writes under the same key, so a login survives
        // a restart.
        loginInfo = (BaseVo<LoginInfoVariable>) ACache.get(this).getAsObject("userinfo");
    }

    private void saveLoginInfo() {
        ACache.get(this).put("userinfo", loginInfo);
    }

    public void logout() {
        // Clears the request cookie, then persists a null record so that isLogin returns false
        // from then on.
        HttpRequest.removeCookie();
        setLoginInfo(null);
    }

    public static boolean isLogin() {
        boolean logined = false;
        if (loginInfo != null) {
            logined = true;
        }
        return logined;
    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {
        // With LIFO, the most recently requested image loads first. Only one size per image URI is
        // kept in memory, and disk files are named by an MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSize(MEMORY_CACHE_SIZE).diskCacheSize(MAX_CACHE_SIZE).build();
        ImageLoader.getInstance().init(config);
    }

    // 获取版本名称
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public static DisplayImageOptions getOptions() {
        return options;
    }

    public static void setOptions(DisplayImageOptions options) {
        AppApplication.options = options;
    }

    public BaseVo<LoginInfoVariable> getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(BaseVo<LoginInfoVariable> loginInfo) {
        this.loginInfo = loginInfo;
        saveLoginInfo();
    }

    // 获取暂存容量
    public static String getTempSize(){
       File f = ImageLoader.getInstance().getDiskCache().getDirectory();
        // The size is in bytes. Below 1 MiB it shows as whole KB, and otherwise as whole MB, both
        // truncated: for example, 5,500,000 bytes / 1024 = 5371, then / 1024 = 5, giving "5M".
        float size = FileUtils.getFileSize(f);
        if(size<1024*1024){
            return (int)size/1024+"KB";
        }else{
            return (int)size / 1024/1024+"M";
        }
    }
}
