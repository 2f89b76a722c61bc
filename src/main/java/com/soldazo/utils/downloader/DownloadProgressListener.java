/*
 * Callback invoked while a download runs to report a size as an int.
 */
package com.soldazo.utils.downloader;

/**
 * 下载中途的回调接口
 */
public interface DownloadProgressListener {
    public void OnDownloadSize(int size);
}
