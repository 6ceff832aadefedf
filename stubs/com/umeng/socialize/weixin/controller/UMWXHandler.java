/* Stand-in for Umeng social login, a sign-in service that is not rebuilt. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }
}
