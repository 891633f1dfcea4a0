package com.zentazo.common.net;

/**
 * 下载请求接口
 * @param <T>
 */
public interface DownloadCallback<T> extends RequestCallback<T> {

    //下载进度
    void onProgress(long progress, long total, boolean done);
}
