package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    /**
     * Version code of the installed game service, 0 when it is missing.
     */
    public static int sServiceVerCode;
}
