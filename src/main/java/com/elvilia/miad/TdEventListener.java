/*
 * Receives ad event names, such as bannerLoad, as they happen.
 */
package com.elvilia.miad;

/**
 * 广告事件回调（如 "bannerLoad"），由游戏传入
 */
public interface TdEventListener {
    void event(String name);
}
