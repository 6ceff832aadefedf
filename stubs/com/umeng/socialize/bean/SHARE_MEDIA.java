/* Stand-in for Umeng social login, a sign-in service that is not rebuilt: the platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * The real enum lists many more platforms than these three.
     */
    SINA, QQ, WEIXIN
}
