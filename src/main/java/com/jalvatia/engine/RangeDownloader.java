/*
 * Fetches one inclusive byte range of a download task's file over HTTP, resuming after the bytes
 * already received, and writes it into the task's file at the matching offset. The constructor
 * fixes the range and prior progress, and run makes a single attempt: it follows 301/302
 * redirects, checks the status, Content-Type and Content-Length, then streams the body to disk.
 * Progress, completion and errors go to the task's workerHandler as Messages tagged with the range
 * index. After each chunk the task's lock and cancelled flag are checked, so another thread can
 * stop the transfer.
 */
package com.jalvatia.engine;

import android.net.http.AndroidHttpClient;
import android.os.Message;

import com.jalvatia.exception.PBException;
import com.jalvatia.v4.v.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpParams;

class RangeDownloader implements Runnable {
    private final static String TAG = "CoCoAdSDK-DownloadRequest";

    /**
     * Shared task that supplies the uri, target path, total size, handler, lock and cancel flag;
     * this class reads it but never replaces it.
     */
    final DownloadTask download;
    /**
     * Inclusive start and end byte offsets of this range within the file.
     */
    long from;
    long to;
    /**
     * Position of this range among the task's ranges, sent as arg2 of every Message.
     */
    int index;
    /**
     * Bytes of this range already on disk; it moves forward each time a progress message is sent,
     * so it marks the last reported point.
     */
    long received;
    long expectedSize;

    public RangeDownloader(final DownloadTask download,
            final int index, final long from, final long to, final long received) {
        this.download = download;
        this.index = index;
        this.from = from;
        this.to = to;
        this.received = received;
        // Size of the inclusive range: from=0 and to=999 give 1000.
        this.expectedSize = this.to - this.from + 1;
        Logger.debug(TAG, "mIndex:" + index + ", mFrom:" + this.from + ", mTo:" + this.to
                + ", mPreviousReceivedBuffer:" + this.received + ", mExpectedBufferSize:"
                + this.expectedSize);
    }

    // Reports to the task's handler with arg2 = index: what 0 is progress, 1 is finished,
    // any other what is an error kind with its error code in arg1.
    private void download() {
        BufferedInputStream inputStream = null;
        RandomAccessFile raf = null;
        // Running total for this range, starting from prior progress; the finally block compares
        // it with expectedSize to decide success.
        long bufferReceived = this.received;
        // Absolute file offset to resume at: from=1000 and received=300 give 1300, used for both
        // the Range header and the seek.
        long resumeOffset = from + received;
        // One percent of the whole file; progress is reported in steps at least this large, and a
        // file under 100 bytes gives 0, so every chunk is reported.
        long percentLength = (download.totalSize / 100L);
        // Both stay -1 unless a failure path sets them; the finally block reads -1 as no recorded
        // error.
        int errno = -1;
        int errorCode = -1;
        // Bytes written since the last progress message, sent once more by the finally block.
        int downloadedThisRound = 0;

        AndroidHttpClient client = AndroidHttpClient.newInstance(HttpConfig.userAgent);
        HttpGet get = new HttpGet(download.uri.toString());
        HttpParams params = client.getParams();
        params.setIntParameter("http.socket.timeout", DownloadConfig.socketTimeout);
        params.setIntParameter("http.connection.timeout", DownloadConfig.connectionTimeout);
        // The Range header starts at the resume offset rather than at from, so bytes already on
        // disk are not fetched again.
        DownloadTask.setRangeHeadersFor(download, get, (int) resumeOffset, (int) to);
        Logger.debug(TAG, "Read buffer:" + resumeOffset + "->" + to);

        // Without a handler nothing could be reported, so the client is closed and the attempt
        // ends before any request is made.
        if (download.workerHandler == null) {
            client.close();
            return;
        }
        // Announces the start with the progress kind 0, passing the already-received count as
        // arg1.
        Message startMsg = download.workerHandler.obtainMessage(0, (int) received, index);
        startMsg.sendToTarget();

        try {
            HttpResponse response = client.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            Logger.debug(TAG, "statusCode:" + statusCode);

            // Each redirect reuses the same HttpGet, Range header included, against the Location
            // target; the loop has no limit and stops only on a non-redirect status or a missing
            // Location.
            while (statusCode == HttpStatus.SC_MOVED_TEMPORARILY
                    || statusCode == HttpStatus.SC_MOVED_PERMANENTLY) {

                Header locationHeader = response.getLastHeader(HeaderNames.location);
                String redirectUri;
                if (null != locationHeader) {
                    redirectUri = locationHeader.getValue();
                    Logger.debug(TAG, "Header:" + locationHeader.toString() + ", mRedirectUri:" + redirectUri);
                    if (null != redirectUri) {
                        get.setURI(URI.create(redirectUri));
                        response = client.execute(get);
                        statusCode = response.getStatusLine().getStatusCode();
                    } else {
                        // A return inside try still runs the finally block, which reports this
                        // error because bufferReceived falls short of expectedSize.
                        errno = 3;
                        errorCode = 2108;
                        return;
                    }
                } else {
                    errno = 3;
                    errorCode = 2108;
                    return;
                }
            }
            // 206 is the normal range reply; 200 is also accepted, and the length check below then
            // decides whether the body fits.
            if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
                Logger.error(TAG, "HTTP error, http status code:" + statusCode);
                errno = 3;
                errorCode = 2108;
                return;
            }
            Logger.debug(TAG, "statusCode:" + statusCode);

            HttpEntity entity = response.getEntity();
            if (null == entity) {
                errno = 3;
                errorCode = 2108;
                Logger.debug(TAG, "entity is null");
                return;
            }

            Header contentTypeHeader = response.getLastHeader("Content-Type");

            // Only Content-Type values starting with application are taken as file data; anything
            // else, such as a text or HTML reply, ends with code 2112.
            if (null == contentTypeHeader || null == contentTypeHeader.getValue()
                    || !contentTypeHeader.getValue().startsWith("application")) {
                errno = 3;
                errorCode = 2112;
                return;
            } else {
                Header lengthHeader = response.getLastHeader("Content-Length");
                long len = lengthHeader == null ? -1L : Long.parseLong(lengthHeader.getValue());
                // Content-Length must equal the bytes still owed for this range: with from=0,
                // to=999 and 200 already received, the server must send 800, so len-1 = 799 =
                // 999-0-200. A reply without it, such as a chunked one, fails the same way.
                if (len - 1 != (to - from) - bufferReceived) {
                    Logger.debug(TAG, "len,mFrom,mTo,bufferReceived:" + len + "," + from + "," + to
                            + "," + bufferReceived);
                    errno = 3;
                    errorCode = 2113;
                    return;
                }
            }

            // 32K-chunk reader
            byte[] buffer = new byte[32768];
            if (buffer.length == 0) {
                return;
            }
            inputStream = new BufferedInputStream(entity.getContent());

            Logger.debug(TAG, "Start downloading");
            raf = new RandomAccessFile(download.folderPath + File.separator
                    + download.fileName, "rw");

            int receivedLength;
            // skip ahead to where this range resumes
            raf.seek(resumeOffset);
            // download until no more data
            while ((receivedLength = inputStream.read(buffer)) != -1) {
                // Stops when the server sends more than the range holds: with expectedSize 1000
                // and 900 received, a 200-byte chunk trips it.
                if ((bufferReceived + receivedLength) > expectedSize) {
                    Logger.error(TAG, "Server error: The buffer we received has exceed what we expected.Expect:"
                            + expectedSize + ", Receive:" + (receivedLength + bufferReceived));
                    errno = 3;
                    errorCode = 2109;
                    // counted in the final report, but not written
                    bufferReceived += receivedLength;
                    return;
                }
                raf.write(buffer, 0, receivedLength);
                bufferReceived += receivedLength;
                // Measured from this.received, which moves forward at each report, so it counts
                // only bytes not yet reported.
                downloadedThisRound = (int) (bufferReceived - this.received);
                if (downloadedThisRound >= percentLength) {
                    if (null != download.workerHandler) {
                        Message msg = download.workerHandler.obtainMessage(
                                0, downloadedThisRound, index);
                        msg.sendToTarget();
                        this.received = bufferReceived;
                        downloadedThisRound = 0;
                    } else {
                        return;
                    }
                }
                // Cancellation is checked under the task's lock after each chunk is written, so up
                // to one 32K chunk can land after the flag is set; the thrown PBException is
                // caught below as kind 2.
                synchronized (download.lock) {
                    if (download.cancelled) {
                        Logger.info(TAG, "I am canceled!!!");
                        throw new PBException(2101, null);
                    }
                }
            }
            Logger.debug(TAG, "read buffer done, receivedLength:" + receivedLength);

        } catch (final FileNotFoundException fnfe) {
            errno = 3;
            errorCode = 2103;
        } catch (final IOException ie) {
            errno = 3;
            errorCode = 2105;
            Logger.error(TAG, "IOException happen:" + ie.getMessage());
        } catch (final PBException e) {
            // Only the cancel code is mapped; any other PBException code leaves errno at -1, which
            // falls back to 3/2105 if the range is short.
            if (e.getErrorCode() == 2101) {
                errno = 2;
                errorCode = 2101;
            }
        } finally {
            // Sends the bytes written since the last report, possibly 0, so the handler sees the
            // unreported tail before the final outcome.
            if (null != download.workerHandler) {
                Message msg = download.workerHandler.obtainMessage(0,
                        downloadedThisRound, index);
                msg.sendToTarget();
            }

            try {
                if (null != raf) {
                    raf.close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException ioe) {
                errno = 3;
                errorCode = 2104;
                ioe.printStackTrace();
            }
            // Closed after the stream: a stream whose connection is already shut fails to close.
            client.close();

            Logger.debug(TAG, "finally:bufferReceived:" + bufferReceived + ", mExpectedBufferSize:"
                    + expectedSize);
            if (null != download.workerHandler) {
                // Success depends only on the byte count, so a range that received every byte
                // reports finished even if closing failed above.
                if (bufferReceived == expectedSize) {
                    Logger.debug(TAG, "Download finished");
                    Message msg = download.workerHandler.obtainMessage(
                            1, 0, index);
                    msg.sendToTarget();
                } else {
                    if (errno != -1 && errorCode != -1) {
                        Logger.error(TAG, "Error happens while downloading.error:" + errno + ", errorCode:" + errorCode);
                        Message msg = download.workerHandler.obtainMessage(errno, errorCode,
                                index);
                        msg.sendToTarget();
                    } else {
                        Message msg = download.workerHandler.obtainMessage(
                                3, 2105,
                                index);
                        msg.sendToTarget();
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        // Runs one attempt on the calling thread; nothing in this class retries.
        download();
    }
}
