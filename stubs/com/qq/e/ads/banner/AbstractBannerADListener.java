/* Stand-in for GDT ads (com.qq.e.ads), an ad service that is not rebuilt. */
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();
}
