/* Stand-in for Umeng social login, a sign-in service that is not rebuilt. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
