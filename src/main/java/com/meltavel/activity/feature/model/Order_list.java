/*
 * Holds order summaries as plain string properties for a list result. Order_list binds RequModel's
 * type argument to List<OrderList>, so each OrderList stands for one element, and its accessors
 * only read or write single fields, with no checks, conversion or defaults.
 */
package com.meltavel.activity.feature.model;

import com.meltavel.data.requ_model.RequModel;

import java.util.List;

/**
 * Unlike the detail model, the bound type here is a list of summaries; both the list and any
 * element in it may be null, and code here never replaces a null with an empty value.
 */
public class Order_list extends RequModel<List<Order_list.OrderList>> {
    /**
     * Static nested and with only the implicit no-argument constructor, so an element starts with
     * every field null and is filled one setter at a time.
     */
    public static class OrderList {
        private String od_status;
        private String od_no;
        private String od_id;
        private String pay_mode;
        private String pro_id;
        private String org_id;
        private String od_date;
        private String service_time;

        /**
         * receipt_id, service_time, link_phone and file_path each have accessors placed just
         * before their field declarations; this ordering is cosmetic, and all four start as null.
         */
        public String getReceipt_id() {
            return receipt_id;
        }

        public void setReceipt_id(String receipt_id) {
            this.receipt_id = receipt_id;
        }

        private String receipt_id;

        public String getService_time() {
            return service_time;
        }

        public void setService_time(String service_time) {
            this.service_time = service_time;
        }

        public String getLink_phone() {
            return link_phone;
        }

        public void setLink_phone(String link_phone) {
            this.link_phone = link_phone;
        }

        private String link_phone;

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        private String file_path;

        /**
         * Setters store the argument as given, including null or empty text, and overwrite any
         * earlier value without validation.
         */
        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public void setOd_status(String od_status) {
            this.od_status = od_status;
        }

        public void setPro_name(String pro_name) {
            this.pro_name = pro_name;
        }

        public void setPro_num(String pro_num) {
            this.pro_num = pro_num;
        }

        public void setOd_id(String od_id) {
            this.od_id = od_id;
        }

        public void setPro_id(String pro_id) {
            this.pro_id = pro_id;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setOd_no(String od_no) {
            this.od_no = od_no;
        }

        public void setPro_total(String pro_total) {
            this.pro_total = pro_total;
        }

        public void setOd_amt(String od_amt) {
            this.od_amt = od_amt;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public void setReceipt_name(String receipt_name) {
            this.receipt_name = receipt_name;
        }

        public void setPay_mode(String pay_mode) {
            this.pay_mode = pay_mode;
        }

        public void setOd_date(String od_date) {
            this.od_date = od_date;
        }

        public void setOd_time(String od_time) {
            this.od_time = od_time;
        }

        /**
         * Every field is a String, so values that callers may treat as counts, totals or amounts
         * must be parsed first, and the caller has to handle null or malformed text.
         */
        private String od_time;
        private String pro_name;
        private String pro_num;
        private String file_name;
        private String pro_total;
        private String od_amt;
        private String org_name;
        private String receipt_name;

        /**
         * Getters return each field unchanged; none is computed from another field, so pro_total
         * is not derived from pro_num or from any other value.
         */
        public String getOrg_name() {
            return org_name;
        }

        public String getOd_status() {
            return od_status;
        }

        public String getPro_name() {
            return pro_name;
        }

        public String getPro_num() {
            return pro_num;
        }

        public String getOd_id() {
            return od_id;
        }

        public String getPro_id() {
            return pro_id;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getOd_no() {
            return od_no;
        }

        public String getPro_total() {
            return pro_total;
        }

        public String getOd_amt() {
            return od_amt;
        }

        public String getOrg_id() {
            return org_id;
        }

        public String getReceipt_name() {
            return receipt_name;
        }

        public String getPay_mode() {
            return pay_mode;
        }

        public String getOd_date() {
            return od_date;
        }

        public String getOd_time() {
            return od_time;
        }


    }
}
