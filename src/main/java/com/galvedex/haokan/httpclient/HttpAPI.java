/*
 * Lazily creates one AsyncHttpClient and one PersistentCookieStore in static fields, so every
 * caller in the process shares the same client, cookies and cached user agent. On first creation
 * the client is wired to that cookie store, with a 30 second timeout, no retries, a fixed Referer
 * header and a user agent built from the package version, Android release and device model.
 * getCookieString reads the store back from the client's HttpContext and joins its cookies into
 * one string.
 */
package com.galvedex.haokan.httpclient;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class HttpAPI {

	private static AsyncHttpClient ahc = null;
	private static PersistentCookieStore persistentCookieStore = null;
	private static String appUserAgent = null;

	// 获取AsyncHttpClient client
	public static AsyncHttpClient getAsyncHttpClient(Context context) {
		if (persistentCookieStore == null) {
			// The application context is passed so the long-lived static store does not keep a
			// caller's activity alive.
			persistentCookieStore = new PersistentCookieStore(context.getApplicationContext());
		}
		
		// Configuration happens only once; contexts passed on later calls are not used for it.
		if (ahc == null) {
			ahc = new AsyncHttpClient();
			ahc.setCookieStore(persistentCookieStore);
			ahc.setTimeout(30 * 1000);
			// Zero retries, so a failed request is not retried.
			ahc.setMaxRetriesAndTimeout(0, 0);
			ahc.addHeader("Referer", "http://app.example/");
			ahc.setUserAgent(getUserAgent(context));
		} 
		return ahc;
	}
	


	// 获取cookie存储，和app其他模块可共用
	public static PersistentCookieStore getCookies(Context context) {
		if (persistentCookieStore == null) {
			persistentCookieStore = new PersistentCookieStore(context.getApplicationContext());
		}
		return persistentCookieStore;
	}

	/**
	 * Built once and then cached; with versionName 1.0, versionCode 3, release 10 and model X it
	 * is the base string followed by /1.0_3/Android/10/X.
	 */
	private static String getUserAgent(Context context) {
		if (appUserAgent == null || appUserAgent == "") {
			StringBuilder ua = new StringBuilder("http://app.example/");
			ua.append('/' + getPackageInfo(context).versionName + '_' + getPackageInfo(context).versionCode);// app版本信息
			ua.append("/Android" + "/"+ Build.VERSION.RELEASE);// android版本号
			ua.append("/" + Build.MODEL);// 手机型号
			appUserAgent = ua.toString();
		}
		return appUserAgent;
	}

	/**
	 * On NameNotFoundException an empty PackageInfo is returned instead of null, so getUserAgent
	 * still runs and writes null_0 for the version part.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}

	/**
	 * Cancels the requests started with this context and lets running ones be interrupted.
	 */
	public static void cancelRequest(Context context) {
		getAsyncHttpClient(context).cancelRequests(context, true);
	}

	public static void removeCookie() {
		if (persistentCookieStore != null) {
			persistentCookieStore.clear();
		}
	}

	/**
	 * Cookies are joined as name=value pairs separated by "; ", e.g. a=1; b=2; with no cookies the
	 * result is an empty string.
	 */
	public static String getCookieString(Context context) {
		PersistentCookieStore myCookieStore = ((PersistentCookieStore) getAsyncHttpClient(context).getHttpContext()
				.getAttribute("http.cookie-store"));
		List<Cookie> cookies = myCookieStore.getCookies();
		StringBuffer strCookies = new StringBuffer();
		int i = 0;
		for (Cookie cookie : cookies) {
			if (i != 0) {
				strCookies.append("; ");
			}
			strCookies.append(cookie.getName() + "=" + cookie.getValue());
			i++;
		}
		return strCookies.toString();
	}
}
