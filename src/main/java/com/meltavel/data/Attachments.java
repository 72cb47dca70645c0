/*
 * Describes one attachment and moves it between screens as a Parcelable: the Parcel constructor
 * and writeToParcel handle the same seven fields in the same order, and CREATOR rebuilds single
 * instances and arrays for the framework. The flag field decides how file_path is read. There is
 * no behaviour beyond field access.
 */
package com.meltavel.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Attached file (usually a picture) of a task, report or post.
 * <p>
 * Parcelable only: it is passed with putExtra / getParcelableExtra("Attachments") and
 * getParcelableArrayListExtra("list"). It must not also implement Serializable, or
 * {@code intent.putExtra(String, Attachments)} becomes ambiguous.
 * <p>
 * Also stored in the local SQLite table "Attachments" (FileUploadDAO) by reflection on the
 * declared instance fields, so the field names are the column names; the static CREATOR is not a
 * column.
 */
public class Attachments implements Parcelable {

    /**
     * Adding, removing or renaming an instance field changes the stored columns, and the change
     * must be matched in writeToParcel and the Parcel constructor.
     */
    private String attch_id; // 附件id
    private String au_id; // 上传用户id
    private String au_name; // 上传用户名称
    private String file_name; // 文件名
    private String file_path; // 附件路径
    private String file_size; // 文件大小
    /**
     * Where file_path points, as a Config.FLAG_* constant: 0 = server path (loaded from the
     * server), 3 = local file added on this screen.
     */
    private int flag;

    /**
     * No-arg constructor for filling the bean with setters; all strings start null and flag starts
     * at 0, the server-path value.
     */
    public Attachments() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * a mismatch silently shifts values into the wrong fields.
     */
    protected Attachments(Parcel in) {
        attch_id = in.readString();
        au_id = in.readString();
        au_name = in.readString();
        file_name = in.readString();
        file_path = in.readString();
        file_size = in.readString();
        flag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attch_id);
        dest.writeString(au_id);
        dest.writeString(au_name);
        dest.writeString(file_name);
        dest.writeString(file_path);
        dest.writeString(file_size);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * A public static field named CREATOR is required by Parcelable; the framework looks it up to
     * unmarshal, for example in getParcelableArrayListExtra.
     */
    public static final Parcelable.Creator<Attachments> CREATOR = new Parcelable.Creator<Attachments>() {
        @Override
        public Attachments createFromParcel(Parcel in) {
            return new Attachments(in);
        }

        @Override
        public Attachments[] newArray(int size) {
            return new Attachments[size];
        }
    };

    public String getAttch_id() {
        return attch_id;
    }

    public void setAttch_id(String attch_id) {
        this.attch_id = attch_id;
    }

    public String getAu_id() {
        return au_id;
    }

    public void setAu_id(String au_id) {
        this.au_id = au_id;
    }

    public String getAu_name() {
        return au_name;
    }

    public void setAu_name(String au_name) {
        this.au_name = au_name;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
