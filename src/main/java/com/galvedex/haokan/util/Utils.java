/*
 * Device and storage helpers: screen metrics, network and Wi-Fi checks, a JSON file cache on
 * external storage, and time and list conversions. getCacheFile builds the cache path from the MD5
 * of a key. saveCache writes content there, and getCacheContent or getCacheContentToJson read it
 * back, so writer and reader must use the same key. Failures in the cache and network code are
 * swallowed and show up only as null, false or an unwritten file.
 */
package com.galvedex.haokan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final boolean DEBUG = false;
    public static DisplayMetrics getDisplayWidthHeight(Context mContext) {
        // Fills a DisplayMetrics from the default display; callers read widthPixels and
        // heightPixels from it.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
    /**
     * @Description: there is network connection
     */
    public static boolean checkNet(Context context){
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Counts only an active network that reports CONNECTED; a connecting network, a
                // missing service or any exception gives false.
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch(Exception e){}
        return false;

    }
    public static JSONObject getCacheContentToJson(String cacheKey){
        JSONObject json = null;
        // Returns null when no cache file exists, the file is empty, or its text is not a JSON
        // object.
        String cacheContent = getCacheContent(cacheKey);
        if(!TextUtils.isEmpty(cacheContent)){
            try {
                json = new JSONObject(cacheContent);
            } catch (JSONException e) {
            }
        }
        return json;
    }
    public static String getCacheContent(String cacheKey){
        String cacheContent = null;
        File file = Utils.getCacheFile(cacheKey);
        if(file.exists()){
            BufferedReader br = null;
            StringBuffer sb = new StringBuffer();
            try {
                br = new BufferedReader(new FileReader(file));
                String str = null;
                while ((str = br.readLine()) != null) {
                    // readLine() drops line breaks, so lines are joined with nothing between them,
                    // which leaves JSON written by saveCache parseable.
                    sb.append(str);
                }

            } catch (Exception e) {
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            }
            // After a read error the text read so far is still returned, possibly an empty string;
            // null means only that the file does not exist.
            cacheContent = sb.toString();
        }
        return cacheContent;
    }
    /**
     * Path is <external storage>/com.galvedex.haokan/fileCache/<md5 of key>; the directories are
     * created one level at a time.
     */
    public static File getCacheFile(String cacheKey) {
        String fileCacheDir = Environment.getExternalStorageDirectory() + File.separator + "com.galvedex.haokan";
        File cdfanerDir = new File(fileCacheDir);
        if (!cdfanerDir.exists()) {
            // mkdir() creates one level, so the app folder must exist before fileCache inside it
            // can be created.
            cdfanerDir.mkdir();
        }
        fileCacheDir += File.separator + "fileCache" + File.separator;
        File dir = new File(fileCacheDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        //以 key 的 MD5 作为缓存文件名
        String fileName = DigestUtils.md5Hex(cacheKey);
        // An MD5 hex name is always 32 characters, so any key, even a long URL, maps to a valid
        // file name.
        File file = new File(fileCacheDir + fileName);
        return file;
    }

    public static void saveCache(String url, JSONObject object) {
        if (object != null) {
            // A null object writes nothing and leaves any earlier cache entry in place.
            saveCache(url, object.toString());
        }
    }
    public static void saveCache(String cacheKey, String content) {
        // Skips null or empty content and keys; otherwise FileWriter overwrites the file rather
        // than appending.
        if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(cacheKey)){
            File file = Utils.getCacheFile(cacheKey);
            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new FileWriter(file));
                bw.write(content);
            } catch (IOException e) {
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
    public static boolean checkWifi(Context context) {
        WifiManager mWifiManager;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // An IP of 0 means no address is assigned, so Wi-Fi that is switched on but not connected
        // counts as off.
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();

        return mWifiManager.isWifiEnabled() && ipAddress != 0;
    }

    /**
     * 时间戳转换成字符窜
     *
     * @param timeStamp 毫秒时间戳
     * @param formats 日期格式，为空时使用 yyyy-MM-dd HH:mm:ss
     * @return 格式化后的字符串
     */
    public static String timeStamp2Date(long timeStamp, String formats) {
        String _formats = formats;
        // A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss; timeStamp is in milliseconds,
        // so a value in seconds must be multiplied by 1000 first.
        if (formats == null || formats.isEmpty()) {
            _formats = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(_formats, Locale.CHINA);

        return sdf.format(new Date(timeStamp));
    }

    /*
     * 把List<T> 转换为 ArrayList<T>
     * */
    public static <T> ArrayList<T> List2ArrayList(List<T> list) {
        ArrayList<T> result = new ArrayList<T>();

        // Copies element references into a new list, so adding or removing later in either list
        // does not change the other.
        for (T t : list) {
            result.add(t);
        }

        return result;
    }
}
