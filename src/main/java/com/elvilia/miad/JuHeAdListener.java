/*
 * Tells the game whether a requested ad was shown or failed.
 */
package com.elvilia.miad;

/**
 * 广告展示结果回调，由游戏传入
 */
public interface JuHeAdListener {
    void showSuccess();

    void showFailed();
}
