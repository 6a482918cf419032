package com.android.tools;

/**
 * 数据源 【异步、开启线程加载】
 */
public enum BindSource {
    /**
     * Where an image is loaded from; cache first, else the network.
     */
    BIND_FORM_CACHE, BIND_FROM_NET;//从缓存加载，从网络加载
}
