/*
 * Finds a download's total size before file creation. It requests the task's URI and accepts only
 * a 200 response with the expected content type and a positive length, then stores that length and
 * posts CreateFileTask on the task's worker handler. When the attempts run out, it sends error
 * 2102 to the callback handler and records the task as FAILED.
 */
package com.jalvatia.engine;

import com.jalvatia.v4.v.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

class UrlCheckTask implements Runnable {
	final DownloadTask request;

	 UrlCheckTask(DownloadTask request) {
	  this.request = request;
	 }

	private boolean checkUrl() {
		URL url;
		try {
			url = new URL(this.request.uri.toString());
		} catch (MalformedURLException e) {
			return false;
		}

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(NetConfig.CONNECT_TIMEOUT);
			connection.setReadTimeout(NetConfig.READ_TIMEOUT);
			connection.setRequestProperty("User-Agent",
					DownloadManager2.userAgent);
			connection.connect();

			int statusCode = connection.getResponseCode();
			String contentType = connection.getContentType();
			Logger.debug("CoCoAdSDK-DownloadRequest", "statusCode:" + statusCode
					+ ", contentType:" + contentType);
			// getContentLength is -1 when the length is unknown, so such a response fails the
			// check just like a wrong status or content type.
			if ((statusCode == HttpURLConnection.HTTP_OK) && (contentType != null)
					&& (contentType.startsWith(Constants.DOWNLOAD_CONTENT_TYPE))
					&& (connection.getContentLength() > 0)) {// 响应成功，且有文件大小
				// The size is kept in memory and in the download row, so a later run reads it and
				// goes straight to file creation.
				this.request.totalSize = connection.getContentLength();// 获取对应整个文件大小
				this.request.saveTotalSize();
				Logger.debug("CoCoAdSDK-DownloadRequest", "Got total size:"
						+ this.request.totalSize);
				return true;
			}
		} catch (SocketTimeoutException ex) {
			Logger.debug("CoCoAdSDK-DownloadRequest", "ex:" + ex.getMessage()
					+ ", SocketTimeoutException");
			return false;
		} catch (IOException ex) {
			Logger.debug("CoCoAdSDK-DownloadRequest", "ex:" + ex.getMessage()
					+ ", IOException");
			return false;
		} finally {
			connection.disconnect();
		}
		return false;
	}

	 @Override
	 public void run() {
	  boolean result = checkUrl();
	  // Starting with retryCount at 0, this makes at most three checks in all.
	  while ((!result) && (this.request.retryCount++ < 2)) {
	   result = checkUrl();
	  }

	  if (result) {
	   this.request.workerHandler.post(this.request.createFileTask);
	  } else {
	   // DownloadHandler's error branch receives 2102 as arg1.
	   this.request.callbackHandler.obtainMessage(
	     4,
	     2102, 0).sendToTarget();
	   DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
	  }
	 }

	}
