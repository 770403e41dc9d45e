/*
 * Holds one update offer parsed from the server's JSON. It carries the version fields, two message
 * strings passed through CodecUtils.decode, a mandatory-update flag, the nested download file
 * details and the whole JSON text for later storage. Being Parcelable, it writes and reads the
 * same fields in the same order, so it can be put in a Parcel and rebuilt.
 */
package com.valletro.upgrade.aphrodite.upgrade;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valletro.upgrade.aphrodite.log.Logger;
import com.xiaomi.gamecenter.sdk.CodecUtils;

import org.json.JSONObject;

public class KnightsSelfUpdateResult implements Parcelable {
    public String versionNumber;
    private String versionSize;
    private String releaseDate;
    private String displayPosition;
    private String displayTime;
    private String effectiveDate;
    public String message;
    public String messagePage;
    public String downloadPath;
    private String installPath;
    public String fileSize;
    private String fileMd5;
    /**
     * GameCenterSelfUpdate$1 reads this package-private field and stores it under
     * knights_new_version_info.
     */
    String updateResultInfo;
    public boolean isMust;
    /**
     * Compared against AppVersion.versionCode to decide whether the offer is newer. optInt leaves
     * it 0 when the key is missing.
     */
    public int versionCode;

    public KnightsSelfUpdateResult(JSONObject json) {
        // A null object leaves every field at its default, so versionCode stays 0 and
        // updateResultInfo stays null.
        if (json == null) {
            return;
        }
        // optString returns an empty string rather than null for absent keys, so the isEmpty
        // checks below skip decoding them.
        this.versionNumber = json.optString("versionNumber");
        this.versionCode = json.optInt("versionCode");
        this.versionSize = json.optString("versionSize");
        this.releaseDate = json.optString("releaseDate");
        this.displayPosition = json.optString("displayPosition");
        this.displayTime = json.optString("displayTime");
        this.effectiveDate = json.optString("effectiveDate");

        this.message = json.optString("message");
        if (!TextUtils.isEmpty(this.message)) {
            byte[] decrypted = CodecUtils.decode(this.message);
            // new String(byte[]) uses the platform default charset.
            this.message = new String(decrypted);
        }
        this.messagePage = json.optString("messagePage");
        if (!TextUtils.isEmpty(this.messagePage)) {
            byte[] decrypted = CodecUtils.decode(this.messagePage);
            this.messagePage = new String(decrypted);
        }
        // Only the exact string Y marks the update as mandatory. Lowercase y or a JSON true leaves
        // isMust false.
        this.isMust = TextUtils.equals(json.optString("isMust"), "Y");
        // The download details come from a nested object, not from the top level.
        JSONObject downloadFile = json.optJSONObject("downloadFile");
        this.downloadPath = downloadFile.optString("downloadPath");
        this.installPath = downloadFile.optString("installPath");
        this.fileSize = downloadFile.optString("fileSize");
        this.fileMd5 = downloadFile.optString("fileMd5");
        // Keeps the full incoming JSON as text, including keys not copied into fields.
        this.updateResultInfo = json.toString();
        Logger.error("Update JSON RESULT=" + updateResultInfo);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must match the Parcel constructor exactly. A new field has to be added
        // at the same position in both.
        dest.writeString(this.versionNumber);
        dest.writeString(this.versionSize);
        dest.writeString(this.releaseDate);
        dest.writeString(this.displayPosition);
        dest.writeString(this.displayTime);
        dest.writeString(this.effectiveDate);
        dest.writeString(this.message);
        dest.writeString(this.messagePage);
        dest.writeString(this.downloadPath);
        dest.writeString(this.installPath);
        dest.writeString(this.fileSize);
        dest.writeString(this.fileMd5);
        dest.writeString(this.updateResultInfo);
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isMust ? 1 : 0));
        dest.writeInt(this.versionCode);
    }

    protected KnightsSelfUpdateResult(Parcel in) {
        this.versionNumber = in.readString();
        this.versionSize = in.readString();
        this.releaseDate = in.readString();
        this.displayPosition = in.readString();
        this.displayTime = in.readString();
        this.effectiveDate = in.readString();
        this.message = in.readString();
        this.messagePage = in.readString();
        this.downloadPath = in.readString();
        this.installPath = in.readString();
        this.fileSize = in.readString();
        this.fileMd5 = in.readString();
        this.updateResultInfo = in.readString();
        this.isMust = in.readByte() != 0;
        this.versionCode = in.readInt();
    }

    /**
     * Parcelable needs this to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<KnightsSelfUpdateResult> CREATOR = new Parcelable.Creator<KnightsSelfUpdateResult>() {
        @Override
        public KnightsSelfUpdateResult createFromParcel(Parcel source) {
            return new KnightsSelfUpdateResult(source);
        }

        @Override
        public KnightsSelfUpdateResult[] newArray(int size) {
            return new KnightsSelfUpdateResult[size];
        }
    };

    @Override
    public String toString() {
        // Includes the decoded messages and the full JSON text. GameCenterSelfUpdate$1 logs this
        // for each non-null result.
        return "KnightsSelfUpdateResult{" + "mVersionNumber='" + versionNumber
                + '\'' + ", mVersionSize='" + versionSize + '\''
                + ", mReleaseDate='" + releaseDate + '\''
                + ", mDisplayPosition='" + displayPosition + '\''
                + ", mDisplayTime='" + displayTime + '\'' + ", mEffectiveDate='"
                + effectiveDate + '\'' + ", mMessage='" + message + '\''
                + ", mMessagePage='" + messagePage + '\'' + ", mDownloadPath='"
                + downloadPath + '\'' + ", mInstallPath='" + installPath + '\''
                + ", mFileSize='" + fileSize + '\'' + ", mFileMD5='"
                + fileMd5 + '\'' + ", mUpdateResultInfo='" + updateResultInfo + '\''
                + ", isMust=" + isMust + ", mVersionCode=" + versionCode + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
