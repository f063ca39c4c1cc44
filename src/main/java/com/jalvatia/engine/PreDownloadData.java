/*
 * Carries one pre-downloaded ad between processes as a Parcelable. Its seven strings go into the
 * parcel as one string array, followed by its two flags as one boolean array, and createFromParcel
 * reads them back in that same order. The service fills the public fields directly; the getters
 * only read them.
 */
package com.jalvatia.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad whose apk and resources are fetched ahead of time: its apk URL (the click URL), its ad
 * info (the source), its package and the resource file that the ad shows.
 */
public class PreDownloadData implements Parcelable {
    public String url;
    public String adInfo;
    public String pkgName;
    public String apkParams;
    public String resUrl;
    public String resPath;
    public String imagesJson;
    public boolean apkDownloaded;
    public boolean resDownloaded;

    public PreDownloadData() {
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the same field as getUrl: the apk URL and the click URL are one value.
     */
    public String getApkUrl() {
        return url;
    }

    /**
     * Sets the apk URL, the same field that getUrl and getApkUrl return.
     */
    public void setClickUrl(String url) {
        this.url = url;
    }

    public String getAdInfo() {
        return adInfo;
    }

    /**
     * Sets adInfo, the field that getAdInfo returns.
     */
    public void setSource(String adInfo) {
        this.adInfo = adInfo;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getApkParams() {
        return apkParams;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getResPath() {
        return resPath;
    }

    public String getImagesJson() {
        return imagesJson;
    }

    public boolean isApkDownloaded() {
        return apkDownloaded;
    }

    public boolean isResDownloaded() {
        return resDownloaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The array order is the parcel format: a field added or moved here must take the same
        // index in createFromParcel.
        out.writeStringArray(new String[] { url, adInfo, pkgName, apkParams, resUrl, resPath, imagesJson });
        out.writeBooleanArray(new boolean[] { apkDownloaded, resDownloaded });
    }

    public static final Parcelable.Creator<PreDownloadData> CREATOR = new Parcelable.Creator<PreDownloadData>() {
        @Override
        public PreDownloadData createFromParcel(Parcel in) {
            PreDownloadData data = new PreDownloadData();
            // The strings are read before the flags, matching the write order; for example, s[6]
            // is imagesJson because it was written seventh.
            String[] s = in.createStringArray();
            boolean[] b = in.createBooleanArray();
            data.url = s[0];
            data.adInfo = s[1];
            data.pkgName = s[2];
            data.apkParams = s[3];
            data.resUrl = s[4];
            data.resPath = s[5];
            data.imagesJson = s[6];
            data.apkDownloaded = b[0];
            data.resDownloaded = b[1];
            return data;
        }

        @Override
        public PreDownloadData[] newArray(int size) {
            return new PreDownloadData[size];
        }
    };
}
