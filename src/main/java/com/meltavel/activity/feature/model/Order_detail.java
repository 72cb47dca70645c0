/*
 * Holds the data of one order as plain mutable string properties, with no logic of its own.
 * Order_detail sets RequModel's type argument to OrderDetail, which carries order-level values
 * plus a list of ProlistEntity items, and each item repeats several order-level fields next to its
 * own values. Every accessor reads or writes exactly one field, with no validation, conversion or
 * copying, so values stay null until a setter runs and everything except the item list is kept as
 * text. No field is derived from another, and fields with the same name at the two levels are
 * separate storage that nothing keeps in step.
 */
package com.meltavel.activity.feature.model;

import com.meltavel.data.requ_model.RequModel;

import java.util.List;

/**
 * Adds no members; its only role is to bind OrderDetail as the type argument of RequModel, so
 * whatever RequModel exposes through that parameter is typed as a single OrderDetail rather than a
 * list.
 */
public class Order_detail extends RequModel<Order_detail.OrderDetail> {
    /**
     * Static nested, so instances need no enclosing Order_detail and can be created through the
     * public no-argument constructor Java supplies when none is declared.
     */
    public static class OrderDetail {
        /**
         * Every one of these fields is a String, even values a caller may treat as numbers, dates
         * or times; code that compares, sorts or adds them must parse first and handle null or
         * malformed text, because nothing here checks format.
         */
        private String receipt_id;
        private String od_amt;
        private String user_id;
        private String od_no;
        private String od_id;
        private String od_date;
        private String od_time;
        private String od_status;
        private String receipt_addr;
        private String receive_tel;

        /**
         * These accessors come before the receive_tel and service_tel declarations further down;
         * Java lets method bodies use fields declared later in the class, so the placement has no
         * effect on behaviour or initialization.
         */
        public String getReceive_tel() {
            return receive_tel;
        }

        public void setReceive_tel(String receive_tel) {
            this.receive_tel = receive_tel;
        }

        public String getService_tel() {
            return service_tel;
        }

        public void setService_tel(String service_tel) {
            this.service_tel = service_tel;
        }

        private String service_tel;
        private String link_phone;
        private String phone;
        private String city_name;
        private String region_name;
        private String province_short;
        private String receipt_name;
        private String province_name;
        private String pro_name;
        private String service_time;
        /**
         * The only field that is not a String and the only collection; it starts as null, not as
         * an empty list, so code that iterates getProlist() must guard against null when nothing
         * has set it.
         */
        private List<ProlistEntity> prolist;


        /**
         * link_phone and phone are separate fields with separate accessors; when one of them is
         * null, nothing falls back to the other.
         */
        public String getLink_phone() {
            return link_phone;
        }

        public void setLink_phone(String link_phone) {
            this.link_phone = link_phone;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getRegion_name() {
            return region_name;
        }

        public void setRegion_name(String region_name) {
            this.region_name = region_name;
        }

        public String getProvince_short() {
            return province_short;
        }

        public void setProvince_short(String province_short) {
            this.province_short = province_short;
        }

        public String getReceipt_addr() {
            return receipt_addr;
        }

        public void setReceipt_addr(String receipt_addr) {
            this.receipt_addr = receipt_addr;
        }

        public String getReceipt_name() {
            return receipt_name;
        }

        public void setReceipt_name(String receipt_name) {
            this.receipt_name = receipt_name;
        }

        public String getProvince_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        /**
         * These setters store the argument as given: null and empty strings are accepted, and a
         * later call overwrites the earlier value.
         */
        public void setOd_amt(String od_amt) {
            this.od_amt = od_amt;
        }

        public void setOd_status(String od_status) {
            this.od_status = od_status;
        }

        public void setReceipt_id(String receipt_id) {
            this.receipt_id = receipt_id;
        }

        /**
         * od_id and od_no are both plain strings kept side by side; neither is generated or
         * checked here, so their format and uniqueness depend on whoever sets them.
         */
        public void setOd_id(String od_id) {
            this.od_id = od_id;
        }

        public void setOd_date(String od_date) {
            this.od_date = od_date;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setOd_no(String od_no) {
            this.od_no = od_no;
        }

        public void setOd_time(String od_time) {
            this.od_time = od_time;
        }


        /**
         * Keeps the caller's list reference rather than a copy, so later changes the caller makes
         * to that list show up through getProlist(); passing null removes the items entirely.
         */
        public void setProlist(List<ProlistEntity> prolist) {
            this.prolist = prolist;
        }


        /**
         * Getters return the stored value unchanged, which is null for any field that was never
         * set; none of them supplies a default.
         */
        public String getOd_amt() {
            return od_amt;
        }

        public String getOd_status() {
            return od_status;
        }

        public String getReceipt_id() {
            return receipt_id;
        }

        public String getOd_id() {
            return od_id;
        }

        public String getOd_date() {
            return od_date;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getOd_no() {
            return od_no;
        }

        public String getOd_time() {
            return od_time;
        }


        /**
         * Hands out the stored list itself, so adding or removing entries through the returned
         * reference changes this OrderDetail; the result may be null.
         */
        public List<ProlistEntity> getProlist() {
            return prolist;
        }

        /**
         * pro_name and service_time also exist on each ProlistEntity; setting them here does not
         * touch any entry in prolist, and setting an entry's value does not touch this one.
         */
        public void setPro_name(String pro_name) {
            this.pro_name = pro_name;
        }

        public String getPro_name() {
            return pro_name;
        }

        public void setService_time(String service_time) {
            this.service_time = service_time;
        }

        public String getService_time() {
            return service_time;
        }

        /**
         * One entry of prolist. It repeats many order-level names such as od_no, od_amt and the
         * receipt fields, but each entry owns its own copies, so an entry's value can differ from
         * the outer OrderDetail's value and from other entries' values.
         */
        public static class ProlistEntity {


            /**
             * As at the outer level, every field here is a String holding text exactly as set;
             * even the is_ fields are strings, so any check on them compares text, and a null
             * field equals no literal unless the check guards for it.
             */
            private String city_name;

            private String phone;
            private String link_phone;

            private String od_no;

            private String od_amt;

            private String region_name;
            private String receipt_addr;
            private String province_name;
            private String receipt_name;

            private String od_date;
            private String od_time;
            /**
             * relate_tablename and relate_table_pk are set independently; no code here checks that
             * both are present together.
             */
            private String relate_tablename;
            private String pro_name;
            private String pro_stock;
            private String remark;
            private String od_id;
            private String file_name;
            private String is_onshelf;
            private String service_time;
            private String pro_price;
            private String is_new;
            private String file_id;
            private String upload_date;
            private String is_hot;
            private String user_id;
            private String pro_fewprice;
            private String pro_num;

            /**
             * org_name and od_status are each declared just after their accessors; where they sit
             * in the class body changes nothing, and both start as null like every other field.
             */
            public String getOrg_name() {
                return org_name;
            }

            public void setOrg_name(String org_name) {
                this.org_name = org_name;
            }

            private String org_name;

            public String getOd_status() {
                return od_status;
            }

            public void setOd_status(String od_status) {
                this.od_status = od_status;
            }

            private String od_status;

            public String getCity_name() {
                return city_name;
            }

            public void setCity_name(String city_name) {
                this.city_name = city_name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getLink_phone() {
                return link_phone;
            }

            public void setLink_phone(String link_phone) {
                this.link_phone = link_phone;
            }


            /**
             * An entry's od_no and od_amt are independent of the outer order's od_no and od_amt; a
             * mismatch between them is neither detected nor corrected.
             */
            public String getOd_no() {
                return od_no;
            }

            public void setOd_no(String od_no) {
                this.od_no = od_no;
            }


            public String getOd_amt() {
                return od_amt;
            }

            public void setOd_amt(String od_amt) {
                this.od_amt = od_amt;
            }

            public String getRegion_name() {
                return region_name;
            }

            public void setRegion_name(String region_name) {
                this.region_name = region_name;
            }

            public String getReceipt_addr() {
                return receipt_addr;
            }

            public void setReceipt_addr(String receipt_addr) {
                this.receipt_addr = receipt_addr;
            }

            public String getProvince_name() {
                return province_name;
            }

            public void setProvince_name(String province_name) {
                this.province_name = province_name;
            }

            public String getReceipt_name() {
                return receipt_name;
            }

            public void setReceipt_name(String receipt_name) {
                this.receipt_name = receipt_name;
            }


            public String getOd_date() {
                return od_date;
            }

            public void setOd_date(String od_date) {
                this.od_date = od_date;
            }

            public String getOd_time() {
                return od_time;
            }

            public void setOd_time(String od_time) {
                this.od_time = od_time;
            }


            /**
             * A second block of item fields. The class declares no constructor, so the only one is
             * Java's implicit no-argument constructor; an entry is therefore built empty and
             * filled one field at a time.
             */
            private String org_id;
            private String receipt_id;
            private String pro_mendeprice;
            private String pro_other;
            private String detail_id;
            private String cost_price;
            private String file_path;
            private String brand_id;
            private String pro_id;
            private String pro_total;
            private String creat_date;
            private String pro_no;
            private String upload_time;

            public void setRelate_tablename(String relate_tablename) {
                this.relate_tablename = relate_tablename;
            }

            public void setPro_name(String pro_name) {
                this.pro_name = pro_name;
            }

            public void setPro_stock(String pro_stock) {
                this.pro_stock = pro_stock;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setOd_id(String od_id) {
                this.od_id = od_id;
            }

            public void setFile_name(String file_name) {
                this.file_name = file_name;
            }

            public void setIs_onshelf(String is_onshelf) {
                this.is_onshelf = is_onshelf;
            }

            public void setService_time(String service_time) {
                this.service_time = service_time;
            }

            public void setPro_price(String pro_price) {
                this.pro_price = pro_price;
            }

            public void setIs_new(String is_new) {
                this.is_new = is_new;
            }

            public void setFile_id(String file_id) {
                this.file_id = file_id;
            }

            public void setUpload_date(String upload_date) {
                this.upload_date = upload_date;
            }

            public void setIs_hot(String is_hot) {
                this.is_hot = is_hot;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setPro_fewprice(String pro_fewprice) {
                this.pro_fewprice = pro_fewprice;
            }

            public void setPro_num(String pro_num) {
                this.pro_num = pro_num;
            }

            public void setPro_mendeprice(String pro_mendeprice) {
                this.pro_mendeprice = pro_mendeprice;
            }

            public void setPro_other(String pro_other) {
                this.pro_other = pro_other;
            }

            public void setDetail_id(String detail_id) {
                this.detail_id = detail_id;
            }

            public void setCost_price(String cost_price) {
                this.cost_price = cost_price;
            }

            public void setFile_path(String file_path) {
                this.file_path = file_path;
            }

            public void setBrand_id(String brand_id) {
                this.brand_id = brand_id;
            }

            public void setPro_id(String pro_id) {
                this.pro_id = pro_id;
            }

            public void setPro_total(String pro_total) {
                this.pro_total = pro_total;
            }

            public void setCreat_date(String creat_date) {
                this.creat_date = creat_date;
            }

            public void setPro_no(String pro_no) {
                this.pro_no = pro_no;
            }

            public void setUpload_time(String upload_time) {
                this.upload_time = upload_time;
            }

            public void setOrg_id(String org_id) {
                this.org_id = org_id;
            }

            public void setReceipt_id(String receipt_id) {
                this.receipt_id = receipt_id;
            }

            /**
             * Setters for pro_pdetail, pro_aid, create_time, pro_hit and relate_table_pk appear
             * here ahead of their fields, which are declared further down; using a later-declared
             * field inside a method body is legal.
             */
            public void setPro_pdetail(String pro_pdetail) {
                this.pro_pdetail = pro_pdetail;
            }

            public void setPro_aid(String pro_aid) {
                this.pro_aid = pro_aid;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setPro_hit(String pro_hit) {
                this.pro_hit = pro_hit;
            }

            public void setRelate_table_pk(String relate_table_pk) {
                this.relate_table_pk = relate_table_pk;
            }

            public String getRelate_tablename() {
                return relate_tablename;
            }

            public String getPro_name() {
                return pro_name;
            }

            public String getPro_stock() {
                return pro_stock;
            }

            public String getRemark() {
                return remark;
            }

            public String getOd_id() {
                return od_id;
            }

            public String getFile_name() {
                return file_name;
            }

            public String getIs_onshelf() {
                return is_onshelf;
            }

            public String getService_time() {
                return service_time;
            }

            public String getPro_price() {
                return pro_price;
            }

            public String getIs_new() {
                return is_new;
            }

            public String getFile_id() {
                return file_id;
            }

            public String getUpload_date() {
                return upload_date;
            }

            public String getIs_hot() {
                return is_hot;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getPro_fewprice() {
                return pro_fewprice;
            }

            public String getPro_num() {
                return pro_num;
            }

            public String getPro_mendeprice() {
                return pro_mendeprice;
            }

            public String getPro_other() {
                return pro_other;
            }

            public String getDetail_id() {
                return detail_id;
            }

            public String getCost_price() {
                return cost_price;
            }

            public String getFile_path() {
                return file_path;
            }

            public String getBrand_id() {
                return brand_id;
            }

            public String getPro_id() {
                return pro_id;
            }

            public String getPro_total() {
                return pro_total;
            }

            public String getCreat_date() {
                return creat_date;
            }

            public String getPro_no() {
                return pro_no;
            }

            public String getUpload_time() {
                return upload_time;
            }

            public String getOrg_id() {
                return org_id;
            }

            public String getReceipt_id() {
                return receipt_id;
            }

            /**
             * Each getter reads only its own field, so none of these values is computed from
             * pro_price, pro_num or any other field.
             */
            public String getPro_pdetail() {
                return pro_pdetail;
            }

            public String getPro_aid() {
                return pro_aid;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getPro_hit() {
                return pro_hit;
            }

            public String getRelate_table_pk() {
                return relate_table_pk;
            }

            private String pro_pdetail;
            private String pro_aid;
            private String create_time;
            private String pro_hit;
            private String relate_table_pk;

            /**
             * receive_tel and service_tel repeat the outer OrderDetail pair, but an entry stores
             * its own values separately, so a reader must choose the level it intends to read.
             */
            public String getReceive_tel() {
                return receive_tel;
            }

            public void setReceive_tel(String receive_tel) {
                this.receive_tel = receive_tel;
            }

            public String getService_tel() {
                return service_tel;
            }

            public void setService_tel(String service_tel) {
                this.service_tel = service_tel;
            }

            /**
             * Declared last, yet they behave like every other field: each starts as null and
             * changes only through the setters above.
             */
            private String receive_tel;
            private String service_tel;
        }
    }

}
