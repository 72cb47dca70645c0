/*
 * Holds a product list payload as a RequModel typed with List<Pro_info>, so the payload is a list
 * of flat records rather than one nested record. Each Pro_info merges product fields, organisation
 * contact fields and one set of file fields into a single object. All of them are Strings reached
 * through getter and setter pairs with no checks. Unlike ProdetailInfo in Pro_detail, there are no
 * nested lists, so each record can carry the data of at most one file.
 */
package com.meltavel.activity.feature.model;

import com.meltavel.data.requ_model.RequModel;

import java.util.List;

/**
 * Code reading the payload as List<Pro_info> should allow for an empty list before taking an
 * element.
 */
public class Pro_list extends RequModel<List<Pro_list.Pro_info>>{
	/**
	 * Static nested, so instances need no enclosing Pro_list, and every field starts null.
	 */
	public static class Pro_info {

		/**
		 * All values are text, including price-named fields such as pro_price, pro_fewprice,
		 * pro_mendeprice and cost_price. Parsing them, and handling null or non-numeric text,
		 * falls to the caller.
		 */
		private String org_name;
		private String pro_stock;
		private String pro_name;
		private String relate_tablename;
		private String is_delete;
		/**
		 * The eight file fields in this list match PiclistEntity's fields by name: file_name,
		 * relate_table_pk, relate_tablename, file_id, upload_time, upload_date, user_id and
		 * file_path. Here they sit directly on the product record, one value each.
		 */
		private String file_name;
		private String relate_table_pk;
		private String link_phone;
		private String org_addr;
		private String is_onshelf;
		private String is_num;
		private String is_new;
		private String pro_price;
		private String is_start_price;
		private String file_id;
		private String upload_time;
		private String upload_date;
		private String is_hot;
		private String user_id;
		private String pro_id;
		private String brand_id;
		private String creat_date;
		private String pro_no;
		private String org_id;
		private String unit;
		private String create_time;
		private String pro_fewprice;
		private String pro_mendeprice;
		private String pro_other;
		private String cost_price;
		private String file_path;
		private String pro_pdetail;
		private String pro_aid;
		private String pro_hit;

		public void setLink_phone(String link_phone) {
			this.link_phone = link_phone;
		}

		public void setOrg_addr(String org_addr) {
			this.org_addr = org_addr;
		}

		public void setOrg_name(String org_name) {
			this.org_name = org_name;
		}

		public void setPro_stock(String pro_stock) {
			this.pro_stock = pro_stock;
		}

		public void setPro_name(String pro_name) {
			this.pro_name = pro_name;
		}

		public void setRelate_tablename(String relate_tablename) {
			this.relate_tablename = relate_tablename;
		}

		public void setIs_delete(String is_delete) {
			this.is_delete = is_delete;
		}

		public void setFile_name(String file_name) {
			this.file_name = file_name;
		}

		public void setIs_onshelf(String is_onshelf) {
			this.is_onshelf = is_onshelf;
		}

		public void setIs_num(String is_num) {
			this.is_num = is_num;
		}

		public void setIs_new(String is_new) {
			this.is_new = is_new;
		}

		public void setPro_price(String pro_price) {
			this.pro_price = pro_price;
		}

		public void setIs_start_price(String is_start_price) {
			this.is_start_price = is_start_price;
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

		public void setPro_mendeprice(String pro_mendeprice) {
			this.pro_mendeprice = pro_mendeprice;
		}

		public void setPro_other(String pro_other) {
			this.pro_other = pro_other;
		}

		public void setCost_price(String cost_price) {
			this.cost_price = cost_price;
		}

		public void setFile_path(String file_path) {
			this.file_path = file_path;
		}

		public void setPro_id(String pro_id) {
			this.pro_id = pro_id;
		}

		public void setBrand_id(String brand_id) {
			this.brand_id = brand_id;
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

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public void setPro_pdetail(String pro_pdetail) {
			this.pro_pdetail = pro_pdetail;
		}

		public void setPro_aid(String pro_aid) {
			this.pro_aid = pro_aid;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		/**
		 * pro_hit has no counterpart in ProdetailInfo, and neither do pro_mendeprice or pro_other.
		 * Code that maps a list record onto a detail record has nowhere to put these three.
		 */
		public void setPro_hit(String pro_hit) {
			this.pro_hit = pro_hit;
		}

		public void setRelate_table_pk(String relate_table_pk) {
			this.relate_table_pk = relate_table_pk;
		}





		public String getOrg_name() {
			return org_name;
		}

		public String getPro_stock() {
			return pro_stock;
		}

		public String getPro_name() {
			return pro_name;
		}

		public String getRelate_tablename() {
			return relate_tablename;
		}

		public String getIs_delete() {
			return is_delete;
		}

		public String getFile_name() {
			return file_name;
		}

		public String getIs_onshelf() {
			return is_onshelf;
		}

		public String getIs_num() {
			return is_num;
		}

		public String getIs_new() {
			return is_new;
		}

		public String getPro_price() {
			return pro_price;
		}

		public String getIs_start_price() {
			return is_start_price;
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

		public String getPro_mendeprice() {
			return pro_mendeprice;
		}

		public String getPro_other() {
			return pro_other;
		}

		public String getCost_price() {
			return cost_price;
		}

		public String getFile_path() {
			return file_path;
		}

		public String getPro_id() {
			return pro_id;
		}

		public String getBrand_id() {
			return brand_id;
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

		public String getUnit() {
			return unit;
		}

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

		public String getLink_phone() {
			return link_phone;
		}

		/**
		 * This no-argument overload of setOrg_addr returns the stored org_addr without changing
		 * it. It is the only member of this class that reads that field.
		 */
		public String setOrg_addr() {
			return org_addr;
		}
	}
}
