/*
 * Carries an upgrade-check result across Android Parcels: an outer object with a return code and
 * one nested UpgradeApkInfoBean holding the APK's id, version name and version, forced-update
 * flag, release notes, download URL, size text and publish time. Each class writes its fields in
 * writeToParcel and reads them back in its Parcel constructor in exactly the same order. Its
 * static CREATOR is what the platform calls to rebuild it. The nested bean travels inside the
 * outer one through writeParcelable/readParcelable, and can also be passed on its own as an Intent
 * extra.
 */
package com.valvirio.upgradesdk.module.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeInfoBean implements Parcelable {

    /**
     * Kept as a plain string; nothing here interprets it.
     */
    private String returnCode;
    /**
     * May be null; writeParcelable and readParcelable carry a null through the round trip.
     */
    private UpgradeApkInfoBean upgradeApkInfo;

    public UpgradeInfoBean() {
    }

    /**
     * Reads must mirror writeToParcel: the string first, then the nested bean.
     */
    protected UpgradeInfoBean(Parcel in) {
        returnCode = in.readString();
        // The nested class's loader lets the Parcel find UpgradeApkInfoBean and rebuild it through
        // its CREATOR.
        upgradeApkInfo = in.readParcelable(UpgradeApkInfoBean.class.getClassLoader());
    }

    /**
     * Required by Parcelable; newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<UpgradeInfoBean> CREATOR = new Creator<UpgradeInfoBean>() {
        @Override
        public UpgradeInfoBean createFromParcel(Parcel in) {
            return new UpgradeInfoBean(in);
        }

        @Override
        public UpgradeInfoBean[] newArray(int size) {
            return new UpgradeInfoBean[size];
        }
    };

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public UpgradeApkInfoBean getUpgradeApkInfo() {
        return upgradeApkInfo;
    }

    public void setUpgradeApkInfo(UpgradeApkInfoBean upgradeApkInfo) {
        this.upgradeApkInfo = upgradeApkInfo;
    }

    @Override
    public String toString() {
        // The nested bean is printed through its own toString, or as "null" when absent.
        return "UpgradeInfoBean{" +
                "returnCode='" + returnCode + '\'' +
                ", upgradeApkInfo=" + upgradeApkInfo +
                '}';
    }


    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(returnCode);
        dest.writeParcelable(upgradeApkInfo, flags);
    }


    /**
     * Flat holder for one APK release; it is parcelled on its own fields only, so it can be sent
     * without the outer bean.
     */
    public static class UpgradeApkInfoBean implements Parcelable {

        private String id;
        private String apkVersionName;
        private String apkVersion;
        /**
         * The upgrade activity treats 1 as forced and any other value as optional; it stays 0 when
         * unset or absent from the source data.
         */
        private int forcedUpdateFlag;
        private String publishContent;
        private String downloadURL;
        /**
         * Size is kept as display text, not as a number of bytes.
         */
        private String apkSize;
        /**
         * Carried as a long; no unit is defined here.
         */
        private long publishTime;

        public UpgradeApkInfoBean() {
        }

        /**
         * Field order is id, version name, version, flag, notes, URL, size and time, matching
         * writeToParcel; a new field must go at the same position in both.
         */
        protected UpgradeApkInfoBean(Parcel in) {
            id = in.readString();
            apkVersionName = in.readString();
            apkVersion = in.readString();
            forcedUpdateFlag = in.readInt();
            publishContent = in.readString();
            downloadURL = in.readString();
            apkSize = in.readString();
            publishTime = in.readLong();
        }

        public static final Creator<UpgradeApkInfoBean> CREATOR = new Creator<UpgradeApkInfoBean>() {
            @Override
            public UpgradeApkInfoBean createFromParcel(Parcel in) {
                return new UpgradeApkInfoBean(in);
            }

            @Override
            public UpgradeApkInfoBean[] newArray(int size) {
                return new UpgradeApkInfoBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getApkVersionName() {
            return apkVersionName;
        }

        public void setApkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
        }

        public String getApkVersion() {
            return apkVersion;
        }

        public void setApkVersion(String apkVersion) {
            this.apkVersion = apkVersion;
        }

        public int getForcedUpdateFlag() {
            return forcedUpdateFlag;
        }

        public void setForcedUpdateFlag(int forcedUpdateFlag) {
            this.forcedUpdateFlag = forcedUpdateFlag;
        }

        public String getPublishContent() {
            return publishContent;
        }

        public void setPublishContent(String publishContent) {
            this.publishContent = publishContent;
        }

        public String getDownloadURL() {
            return downloadURL;
        }

        public void setDownloadURL(String downloadURL) {
            this.downloadURL = downloadURL;
        }

        public String getApkSize() {
            return apkSize;
        }

        public void setApkSize(String apkSize) {
            this.apkSize = apkSize;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        @Override
        public String toString() {
            return "UpgradeApkInfoBean{" +
                    "id='" + id + '\'' +
                    ", apkVersionName='" + apkVersionName + '\'' +
                    ", apkVersion='" + apkVersion + '\'' +
                    ", forcedUpdateFlag=" + forcedUpdateFlag +
                    ", publishContent='" + publishContent + '\'' +
                    ", downloadURL='" + downloadURL + '\'' +
                    ", apkSize='" + apkSize + '\'' +
                    ", publishTime=" + publishTime +
                    '}';
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int and long fields use writeInt/writeLong, so the reader must call
            // readInt/readLong at the same positions; any mismatch shifts every later field.
            dest.writeString(id);
            dest.writeString(apkVersionName);
            dest.writeString(apkVersion);
            dest.writeInt(forcedUpdateFlag);
            dest.writeString(publishContent);
            dest.writeString(downloadURL);
            dest.writeString(apkSize);
            dest.writeLong(publishTime);
        }
    }
}
