/*
 * Stand-in for Umeng social login, a sign-in service that is not rebuilt: each platform authorizes at once with
 * one local account of this device, and its platform info is that account's.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }

    private static String account(SHARE_MEDIA platform) {
        return "local-" + platform.name().toLowerCase();
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        // This completes at once with a fixed uid and never cancels or fails, unlike the real
        // sign-in.
        listener.onStart(platform);
        Bundle value = new Bundle();
        value.putString("uid", account(platform));
        if (platform == SHARE_MEDIA.QQ) {
            value.putString("openid", account(platform));
        }
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("uid", account(platform));
        info.put("openid", account(platform));
        info.put("screen_name", platform.name().toLowerCase() + "用户");
        info.put("nickname", platform.name().toLowerCase() + "用户");
        listener.onComplete(200, info);
    }
}
