/* Stand-in for the Sohu Cyan comment SDK, a sign-in and comment service that is not rebuilt. */
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
}
