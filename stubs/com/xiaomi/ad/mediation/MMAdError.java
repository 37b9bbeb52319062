/*
 * Stand-in for the ad SDK, which is not rebuilt here: just enough for JuHeAdSdk to run.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int NOT_INITIALIZED = 1;
    public static final int EMPTY_AD_ID = 2;

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Why an ad with this id can't be had, or null when it can.
     */
    public static MMAdError check(String adId) {
        if (!com.xiaomi.ad.mediation.mimonew.MiMoNewSdk.isStarted()) {
            return new MMAdError(NOT_INITIALIZED, "the ad SDK is not initialized");
        }
        if (adId == null || adId.isEmpty()) {
            return new MMAdError(EMPTY_AD_ID, "the ad id is empty");
        }
        return null;
    }
}
