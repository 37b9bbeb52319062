/*
 * Wraps the Xiaomi MiMo mediation SDK in one process-wide object that loads and shows a banner, a
 * full-screen interstitial and a rewarded video. initOnApplication starts the SDK once.
 * initOnActivity then stores the activity and ids, starts loading the interstitial and the video,
 * and adds a banner container to the activity; the show methods depend on that state. Each ad kind
 * is loaded again after it closes or fails, so one stays ready. Boolean flags shared between calls
 * and SDK callbacks gate showing, including 61-second cooldowns after an interstitial closes or a
 * banner is dismissed.
 */
package com.elvilia.miad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.banner.MMAdBanner;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 小米 MiMo 广告（banner、插屏、激励视频）的封装单例
 */
public class JuHeAdSdk {
    /**
     * tag
     */
    private String TAG = "JuHeAdSdk";
    /**
     * banner id
     */
    private String bannerId = "";
    /**
     * 插屏id
     */
    private String chapingId = "";
    /***
     * 视频id
     */
    private String videoId = "";
    /***
     * $activity
     */
    private Activity mActivity;
    /**
     * 总的块广告view父viw
     */
    private FrameLayout view_root_banner;
    /**
     * 视频
     */
    private MMAdRewardVideo atRewardVideoAd;
    /**
     * banner广告
     */
    private MMAdBanner mBannerView;
    /**
     * 视频回调
     */
    private JuHeAdListener videoListener;
    /**
     * 广告回调事件
     */
    public static TdEventListener tdEventListener;
    /**
     * 单例实例
     */
    private static JuHeAdSdk Instance;
    /**
     * 加载完成后是否展示视频
     */
    private boolean loadEndShowVideo = false;
    /**
     * 视频广告
     */
    private MMRewardVideoAd mmRewardVideoAd;
    /**
     * 初始化是否完成
     */
    private boolean initEnd = false;
    /**
     * 是否横屏
     */
    private boolean landscape = false;
    /**
     * 视频是否加载成功
     */
    private boolean loadVideoSuccess = false;
    /**
     * 插屏回调
     */
    JuHeAdListener chaPingListener;
    /**
     * banner回调
     */
    JuHeAdListener bannerListener;

    /**
     * 是否测试设备
     */
    private boolean testDevice;
    /**
     * 插屏广告
     */
    MMAdFullScreenInterstitial mInterstitialAd;
    /**
     * 是否显示插屏广告
     */
    private boolean shaChaping = false;
    /**
     * 插屏广告
     */
    private MMFullScreenInterstitialAd mmFullScreenInterstitialAd;
    /**
     * 是否加载插屏广告
     */
    private boolean isLoadInter = false;
    /**
     * 判断当前时间是否可以展示插屏
     */
    private volatile boolean canShowChaping = true;
    /**
     * banner关闭后是否已过间隔，可再次显示
     */
    private volatile boolean canShowBannerT = true;
    /**
     * banner广告是否可以显示
     */
    private boolean canShowBanner = true;

    /**
     * Stops showVideo calls from overlapping. It is cleared when a show starts and set again when
     * no ad is ready, or by the video's shown, error, complete, closed and skipped callbacks.
     */
    private boolean canReport = true;

    /**
     * 激励视频是否可以发放奖励
     */
    private boolean isCanReward;


    /**
     * Private, so getInstance is the only way to get the object.
     */
    private JuHeAdSdk() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static JuHeAdSdk getInstance() {
        if (Instance == null) {
            Instance = new JuHeAdSdk();
        }
        return Instance;
    }

    /**
     * Every message is logged at error level under TAG.
     */
    private void _log(String content) {
        Log.e(TAG, content);
    }

    /**
     * 初始化
     */
    public void initOnActivity(Activity activity, String bannerIdd, String charpingIdd, String videoIdd, boolean test) {
        // Only the landscape and portrait values change the flag; any other orientation keeps the
        // previous value.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
        }
        bannerId = bannerIdd;
        chapingId = charpingIdd;
        videoId = videoIdd;
        // Test mode replaces all three ids with fixed strings, but the empty-id warnings below
        // still check the ids that were passed in.
        if (test) {
            bannerId = "YOUR_TEST_BANNER_ID";
            chapingId = "YOUR_TEST_INTERSTITIAL_ID";
            videoId = "YOUR_TEST_REWARD_VIDEO_ID";
        }
        if (TextUtils.isEmpty(bannerIdd)) {
            _log("bannerId " + " is Empty");
        }
        if (TextUtils.isEmpty(charpingIdd)) {
            _log("chapingId " + " is Empty");
        }
        if (TextUtils.isEmpty(videoIdd)) {
            _log("videoId " + " is Empty");
        }
        // The activity must be stored before the loaders below, which all use it. initEnd is set
        // last, so showBanner stays a no-op until every earlier step has run.
        mActivity = activity;
        shaChaping = false;
        initChaPing();
        initBannerView();
        loadEndShowVideo = false;
        loadVideo();
        initEnd = true;


    }


    /**
     * Posts the work to the UI thread. It drops the previous loader and clears loadVideoSuccess;
     * the flag is set, together with mmRewardVideoAd, only by a successful load callback. This
     * lets showVideo tell a ready ad from one that is still loading.
     */
    private void loadVideo() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (atRewardVideoAd != null) {
                    atRewardVideoAd = null;
                }
                loadVideoSuccess = false;
                atRewardVideoAd = new MMAdRewardVideo(mActivity, videoId);
                atRewardVideoAd.onCreate();
                MMAdConfig adConfig = new MMAdConfig();
                adConfig.imageHeight = 1920;
                adConfig.imageWidth = 1080;
                adConfig.setRewardVideoActivity(mActivity);
                adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
                atRewardVideoAd.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
                    @Override
                    public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                        loadVideoSuccess = true;
                        mmRewardVideoAd = ad;
                    }

                    @Override
                    public void onRewardVideoAdLoadError(MMAdError error) {
                        _log("reward video load error:" + error.errorMessage + ">>>>>" + error.errorCode);
                    }
                });
            }
        });
    }


    /**
     * Adds an empty FrameLayout on top of the activity's content, centred horizontally with no top
     * margin. showBanner loads each banner into this container.
     */
    private void initBannerView() {
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Log.e("宽度=======>", width + "");
        Log.e("高度=======>", height + "");

        // The container is half the screen width wide; for example, a display 1080 pixels wide
        // gives a container 540 pixels wide.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        view_root_banner = new FrameLayout(mActivity);
        view_root_banner.bringToFront();
        params.topMargin = 0;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mActivity.addContentView(view_root_banner, params);
    }


    /**
     * 初始化插屏
     */
    private void initChaPing() {
        if (TextUtils.isEmpty(chapingId)) {
            return;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        // Destroys the already loaded ad before replacing it. Resetting isLoadInter keeps
        // showChaPing from using an ad until the new load reports back.
        if (mmFullScreenInterstitialAd != null) {
            mmFullScreenInterstitialAd.onDestroy();
            mmFullScreenInterstitialAd = null;
        }
        isLoadInter = false;
        mInterstitialAd = new MMAdFullScreenInterstitial(mActivity, chapingId);
        mInterstitialAd.onCreate();
        MMAdConfig adCfg = new MMAdConfig();
        adCfg.supportDeeplink = true;
        adCfg.imageHeight = 1920;
        adCfg.imageWidth = 1080;
        adCfg.setInsertActivity(mActivity);
        adCfg.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;

        mInterstitialAd.load(adCfg, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                isLoadInter = true;
                mmFullScreenInterstitialAd = ad;
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                _log("interstitial ad loaderror" + error.errorCode + ">>>>>" + error.errorMessage);
            }
        });
    }


    /**
     * Waits 61 seconds on a new thread and then allows interstitials again; an interrupt leaves
     * canShowChaping false.
     */
    private void timeOut() {
        new Thread() {
            public void run() {
                try {
                    sleep(61 * 1000);
                    canShowChaping = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same 61-second wait as timeOut, but it re-enables showBanner after a dismissal.
     */
    private void timeOutBanner() {
        new Thread() {
            public void run() {
                try {
                    sleep(61 * 1000);
                    canShowBannerT = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 展示插屏
     */
    public void showChaPing(JuHeAdListener juHeAdListener) {
        // During the cooldown the call returns without telling the listener, unlike the empty-id
        // case below.
        if (!canShowChaping) {
            _log("时间未到不能显示");
            return;
        }
        if (TextUtils.isEmpty(chapingId)) {
            if (juHeAdListener != null) {
                juHeAdListener.showFailed();
            }
            return;
        }
        chaPingListener = juHeAdListener;
        // Shows only an ad whose load has finished. Otherwise it starts a fresh load and returns
        // without showing anything and without calling the listener.
        if (isLoadInter) {
            if (mmFullScreenInterstitialAd != null) {
                mmFullScreenInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFullScreenInterstitialAd ad) {
                        _log("inter ad onAdClicked");
                    }

                    @Override
                    public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                        _log("inter ad onAdVideoComplete");
                    }

                    @Override
                    public void onAdShown(MMFullScreenInterstitialAd ad) {
                    }

                    // Reloads first so the next ad is ready, then blocks interstitials for 61
                    // seconds via timeOut.
                    @Override
                    public void onAdClosed(MMFullScreenInterstitialAd ad) {
                        _log("inter ad closed");
                        initChaPing();
                        canShowChaping = false;
                        timeOut();
                    }

                    @Override
                    public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                        _log("inter ad onAdVideoSkipped");
                    }

                    // A render failure reloads but starts no cooldown.
                    @Override
                    public void onAdRenderFail(MMFullScreenInterstitialAd ad, int arg1, String errMsg) {
                        _log("inter ad onAdRenderFail");
                        initChaPing();
                    }
                });
                mmFullScreenInterstitialAd.showAd(mActivity);

            } else {
                shaChaping = true;
                initChaPing();
            }
        } else {
            shaChaping = true;
            initChaPing();
        }
    }

    /**
     * 展示banner
     *
     * @param juHeAdListener
     */
    public void showBanner(JuHeAdListener juHeAdListener) {
        // For 61 seconds after a banner is dismissed, this returns without calling the listener.
        if (!canShowBannerT) {
            return;
        }
        if (TextUtils.isEmpty(bannerId)) {
            if (juHeAdListener != null) {
                juHeAdListener.showFailed();
            }
            return;
        }
        // Each call destroys any earlier banner, so repeated calls replace banners instead of
        // stacking them.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        // view_root_banner exists only once initOnActivity has finished, so before that nothing is
        // loaded.
        if (initEnd) {
            /**
             * 广告回调展示判断
             */
            if (tdEventListener != null) {
                tdEventListener.event("bannerLoad");
            }
            canShowBanner = true;
            _log("showbanner");
            Log.e("app", "showbanner");
            bannerListener = juHeAdListener;
            view_root_banner.removeAllViews();
            mBannerView = new MMAdBanner(mActivity, bannerId);
            mBannerView.onCreate();
            MMAdConfig adCfg = new MMAdConfig();
            adCfg.supportDeeplink = true;
            adCfg.imageWidth = 640;
            adCfg.imageHeight = 320;
            // Asks for a 400 by 90 view with 640 by 320 images, placed in the half-width
            // container.
            adCfg.viewHeight = 90;
            adCfg.viewWidth = 400;
            adCfg.setBannerContainer(view_root_banner);
            adCfg.setBannerActivity(mActivity);
            mBannerView.loadAndShow(adCfg, new MMAdBanner.BannerAdInteractionListener() {
                @Override
                public void onAdLoad() {
                }

                @Override
                public void onError(MMAdError error) {
                    _log("banner error" + error.errorMessage + "...." + error.errorCode);
                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClicked() {
                }

                // Only a dismissal starts the banner cooldown; load errors are just logged.
                @Override
                public void onAdDismissed() {
                    _log("onAdDismissed");
                    canShowBannerT = false;
                    timeOutBanner();
                }
            });

        }


    }

    /**
     * 关闭banner
     */
    public void closeBanner() {
        // Does nothing before initOnActivity has created the container. Destroying the banner
        // object means the next showBanner starts from scratch.
        if (view_root_banner != null) {
            view_root_banner.removeAllViews();
            if (mBannerView != null) {
                mBannerView.destroy();
                mBannerView = null;
            }
        }
    }

    /**
     * 展示视频
     *
     * @param juHeAdListener
     */
    public void showVideo(final JuHeAdListener juHeAdListener) {
        // An empty id reports failure at once and never touches canReport.
        if (TextUtils.isEmpty(videoId)) {
            _log("videoid " + " is empty");
            if (juHeAdListener != null) {
                juHeAdListener.showFailed();
            }
            return;
        }
        // While a show is in progress, further calls return silently until one of the callbacks
        // below resets canReport.
        if (!canReport) {
            return;
        }
        canReport = false;
        videoListener = juHeAdListener;

        // When no loaded ad is ready, the guard is released, a toast appears, a new load starts
        // and the caller gets showFailed.
        if (atRewardVideoAd == null || !loadVideoSuccess || mmRewardVideoAd == null) {
            canReport = true;
            Toast.makeText(mActivity, "暂无广告", Toast.LENGTH_SHORT).show();
            loadVideo();
            if (juHeAdListener != null) {
                juHeAdListener.showFailed();
            }
            return;
        }
        // Cleared before each show, so a reward from an earlier ad cannot pay out again.
        isCanReward = false;
        mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                canReport = true;
            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                canReport = true;
                Toast.makeText(mActivity, "暂无广告", Toast.LENGTH_SHORT).show();
                _log("video show error:" + error.errorCode + "....." + error.errorMessage);
                if (juHeAdListener != null) {
                    juHeAdListener.showFailed();
                }
                loadVideo();
            }

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                _log("rewardvideo  onAdVideoComplete");
                canReport = true;
                isCanReward = true;
            }

            // showSuccess fires only if onAdReward or onAdVideoComplete ran first, and at most
            // once, because the flag is cleared before the call. A close with neither of those
            // gives the caller no callback.
            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                canReport = true;
                _log("rewardvideo  onAdClosed");
                if (isCanReward) {
                    isCanReward = false;
                    if (juHeAdListener != null) {
                        juHeAdListener.showSuccess();
                    }
                }

                // Reloading after every close keeps one ad ready for the next showVideo.
                loadVideo();
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                _log("rewardvideo  reward");
                isCanReward = true;
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                canReport = true;
            }
        });
        mmRewardVideoAd.showAd(mActivity);


    }

    /**
     * 是否已初始化
     */
    private boolean isInitEnd = false;

    /**
     * Initialises the MiMo SDK once per process; later calls only log. test_model turns on both
     * the debug and the staging setting.
     */
    public void initOnApplication(Application application, String id, String code, boolean test_model) {
        Log.e("JuHeSdk", "开始初始化");
        if (isInitEnd) {
            Log.e("JuHeSdk", "重复初始化");
            return;
        }
        isInitEnd = true;
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                .setDebug(test_model) // Debug
                .setStaging(test_model) // Staging
                .build();
        MiMoNewSdk.init(application, id, code, config);
        _log("is test device:" + testDevice);
    }

    /**
     * Returns 32 lowercase hex digits, padding each byte to two digits; for example, byte 0x0a
     * gives "a", which becomes "0a". If MD5 is unavailable it returns an empty string, and a null
     * s throws NullPointerException.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }


}
