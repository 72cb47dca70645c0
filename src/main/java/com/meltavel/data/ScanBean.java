/*
 * Models a scan result: a flag string and a list of MessageBean entries. Each entry holds house,
 * unit and sect ids and addresses, an is_belong value and an error message. MessageBean implements
 * Parcelable so entries can travel in an Android Intent or Bundle, and writeToParcel and the
 * Parcel constructor must handle the same fields in the same order.
 */
package com.meltavel.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScanBean {

    private String flag;
    /**
     * The list is stored and returned by reference, so changes made through getMessage affect this
     * object. It stays null until setMessage is called.
     */
    private List<MessageBean> message;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<MessageBean> getMessage() {
        return message;
    }

    public void setMessage(List<MessageBean> message) {
        this.message = message;
    }

    public static class MessageBean implements Parcelable {

        private String hou_addr;
        private String st_name_frst;
        private String is_belong;
        private long unit_id;
        private long sect_id;
        private String unit_addr;


        public String getError_message() {
            return error_message;
        }

        public void setError_message(String error_message) {
            this.error_message = error_message;
        }

        private String error_message;//描述

        private long hou_id;

        /**
         * Reads the fields in exactly the order writeToParcel writes them: hou_addr, st_name_frst,
         * is_belong, unit_id, sect_id, unit_addr, hou_id, error_message. Any mismatch shifts every
         * later read and gives wrong values or a failure. This is the only declared constructor.
         */
        protected MessageBean(Parcel in) {
            hou_addr = in.readString();
            st_name_frst = in.readString();
            is_belong = in.readString();
            unit_id = in.readLong();
            sect_id = in.readLong();
            unit_addr = in.readString();
            hou_id = in.readLong();
            error_message = in.readString();
        }

        /**
         * Android uses this CREATOR to rebuild entries when unparceling. newArray returns an array
         * of the requested size whose slots are all null.
         */
        public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
            @Override
            public MessageBean createFromParcel(Parcel in) {
                return new MessageBean(in);
            }

            @Override
            public MessageBean[] newArray(int size) {
                return new MessageBean[size];
            }
        };

        public String getHou_addr() {
            return hou_addr;
        }

        public void setHou_addr(String hou_addr) {
            this.hou_addr = hou_addr;
        }

        public String getSt_name_frst() {
            return st_name_frst;
        }

        public void setSt_name_frst(String st_name_frst) {
            this.st_name_frst = st_name_frst;
        }

        public String getIs_belong() {
            return is_belong;
        }

        public void setIs_belong(String is_belong) {
            this.is_belong = is_belong;
        }

        public long getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(long unit_id) {
            this.unit_id = unit_id;
        }

        public long getSect_id() {
            return sect_id;
        }

        public void setSect_id(long sect_id) {
            this.sect_id = sect_id;
        }

        public String getUnit_addr() {
            return unit_addr;
        }

        public void setUnit_addr(String unit_addr) {
            this.unit_addr = unit_addr;
        }

        public long getHou_id() {
            return hou_id;
        }

        public void setHou_id(long hou_id) {
            this.hou_id = hou_id;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Adding a field means writing it here and reading it at the same position in the
            // Parcel constructor.
            dest.writeString(hou_addr);
            dest.writeString(st_name_frst);
            dest.writeString(is_belong);
            dest.writeLong(unit_id);
            dest.writeLong(sect_id);
            dest.writeString(unit_addr);
            dest.writeLong(hou_id);
            dest.writeString(error_message);
        }
    }
}
