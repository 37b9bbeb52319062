/*
 * Stand-in for the ad SDK, which is not rebuilt here: just enough for JuHeAdSdk to run.
 */
package com.xiaomi.ad.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdBanner {

    public interface BannerAdInteractionListener {
        void onAdLoad();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    private final Context context;
    private final String adId;
    private ViewGroup container;
    private View bannerView;

    public MMAdBanner(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void onCreate() {
    }

    /**
     * Puts a blue bar naming the ad, with a close button, into the config's container.
     */
    public void loadAndShow(MMAdConfig config, final BannerAdInteractionListener listener) {
        // Unlike the SDK, which requests a banner from its ad servers before showing it, this stub
        // only checks that the SDK was started and that the id is not empty, then builds a local
        // view and reports load and show at once.
        MMAdError error = MMAdError.check(adId);
        if (error != null) {
            listener.onError(error);
            return;
        }
        LinearLayout banner = new LinearLayout(context);
        banner.setBackgroundColor(Color.rgb(21, 101, 192));
        TextView text = new TextView(context);
        text.setText("Stand-in banner " + adId);
        text.setTextColor(Color.WHITE);
        banner.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                listener.onAdDismissed();
            }
        });
        banner.addView(close);
        container = config.getBannerContainer();
        bannerView = banner;
        container.addView(banner, new ViewGroup.LayoutParams(config.viewWidth, config.viewHeight));
        listener.onAdLoad();
        listener.onAdShow();
    }

    public void destroy() {
        if (container != null) {
            container.removeView(bannerView);
        }
    }
}
