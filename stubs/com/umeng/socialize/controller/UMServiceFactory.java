/* Stand-in for Umeng social login, a sign-in service that is not rebuilt. */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
