/* Stand-in for GDT ads (com.qq.e.ads), an ad service that is not rebuilt: a plain empty view that never has an ad to show. */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        // This stub always reports no ad with code 0, while GDT's loadAD requests an ad over the
        // network.
        listener.onNoAD(0);
    }

    public void destroy() {
    }
}
