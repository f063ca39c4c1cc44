/*
 * Wraps the file name of a finished download so it can be passed in a Parcel.
 */
package com.jalvatia.data;

import android.os.Parcel;
import android.os.Parcelable;

/** An app whose download has finished: its file in the download folder. */
public class DownloadedAppInfo implements Parcelable {
    private final String fileName;

    public DownloadedAppInfo(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public int describeContents() {
        // No file descriptors inside.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parcel holds only the file name, and createFromParcel reads it back in the same
        // order.
        out.writeString(fileName);
    }

    public static final Parcelable.Creator<DownloadedAppInfo> CREATOR = new Parcelable.Creator<DownloadedAppInfo>() {
        @Override
        public DownloadedAppInfo createFromParcel(Parcel in) {
            return new DownloadedAppInfo(in.readString());
        }

        @Override
        public DownloadedAppInfo[] newArray(int size) {
            return new DownloadedAppInfo[size];
        }
    };
}
