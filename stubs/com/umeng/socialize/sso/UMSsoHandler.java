/* Stand-in for Umeng social login, a sign-in service that is not rebuilt: an SSO handler, which has no result to take. */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
