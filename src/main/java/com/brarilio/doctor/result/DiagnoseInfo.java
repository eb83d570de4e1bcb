/*
 * Parcelable record of one image with a server string, a local string and two int values, where
 * and upload, both 0 until set. writeToParcel and the Parcel constructor use the same order: two
 * strings, then two ints. The CREATOR field lets Android rebuild instances from a parcel.
 */
package com.brarilio.doctor.result;

import android.os.Parcel;
import android.os.Parcelable;

public class DiagnoseInfo implements Parcelable {
    private String image_server = "";
    private String image_local = "";
    private int where, upload;

    public DiagnoseInfo() {
    }

    public String getImage_local() {
        return image_local;
    }

    public void setImage_local(String image_local) {
        this.image_local = image_local;
    }

    public String getImage_server() {
        return image_server;
    }

    public void setImage_server(String image_server) {
        this.image_server = image_server;
    }

    public int getWhere() {
        return where;
    }

    public void setWhere(int where) {
        this.where = where;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without changing the Parcel constructor makes the reads fall out of
        // step with what was written, corrupting every later field.
        dest.writeString(this.image_server);
        dest.writeString(this.image_local);
        dest.writeInt(this.where);
        dest.writeInt(this.upload);
    }

    protected DiagnoseInfo(Parcel in) {
        this.image_server = in.readString();
        this.image_local = in.readString();
        this.where = in.readInt();
        this.upload = in.readInt();
    }

    public static final Parcelable.Creator<DiagnoseInfo> CREATOR = new Parcelable.Creator<DiagnoseInfo>() {
        public DiagnoseInfo createFromParcel(Parcel source) {
            return new DiagnoseInfo(source);
        }

        public DiagnoseInfo[] newArray(int size) {
            return new DiagnoseInfo[size];
        }
    };
}
