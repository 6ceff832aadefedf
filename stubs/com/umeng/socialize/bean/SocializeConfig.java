/* Stand-in for Umeng social login, a sign-in service that is not rebuilt: holds the SSO handler. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private UMSsoHandler ssoHandler;

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandler;
    }
}
