/* Stand-in for GDT ads (com.qq.e.ads), an ad service that is not rebuilt. */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
