/*
 * Stand-in for the pay SDK, which is not rebuilt here: just enough for MiPayUtil and MiFloatHelper
 * to run. Nothing here pays or sells.
 */
package com.xiaomi.hy.dj;

public interface InitCallback {
    void onInitCompleted();

    void onInitFail(String msg);
}
