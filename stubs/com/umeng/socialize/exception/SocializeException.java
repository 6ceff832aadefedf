/* Stand-in for Umeng social login, a sign-in service that is not rebuilt. */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
