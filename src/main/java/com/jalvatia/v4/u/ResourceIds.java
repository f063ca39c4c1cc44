/*
 * Fixed Chinese texts that the download engine shows to the user. The first three name a
 * download's state. The rest tell why a download waits or fails, from no network or storage to a
 * full queue.
 */
package com.jalvatia.v4.u;

/** The texts of the download engine's toasts and notifications. */
public class ResourceIds {
    public static final String DOWNLOADING = "正在下载";
    public static final String DOWNLOAD_PENDING = "等待下载";
    public static final String DOWNLOAD_FINISHED = "下载完成，点击安装";
    public static final String NETWORK_ERROR_MESSAGE = "网络连接失败，请检查网络设置";
    public static final String networkUnavailable = "网络不可用，网络恢复后开始下载";
    public static final String noInternetAccess = "无法访问网络，下载失败";
    public static final String insufficientSpace = "存储空间不足，下载失败";
    public static final String deviceNotFound = "未找到下载资源";
    public static final String alreadyDownloading = "已在下载中";
    public static final String queueFull = "下载任务较多，请稍后";
}
