/*
 * Holds the two strings od_id and od_no, and Order_suc binds RequModel's type argument to one
 * Order; the accessors only store and return these values.
 */
package com.meltavel.activity.feature.model;

import com.meltavel.data.requ_model.RequModel;

public class Order_suc extends RequModel<Order_suc.Order> {
    public static class Order{
        public void setOd_id(String od_id) {
            this.od_id = od_id;
        }

        public void setOd_no(String od_no) {
            this.od_no = od_no;
        }

        public String getOd_id() {
            return od_id;
        }

        public String getOd_no() {
            return od_no;
        }

        private String od_id;
        private String od_no;





    }
}
