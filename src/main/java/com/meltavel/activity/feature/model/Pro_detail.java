/*
 * Holds a product detail payload as a RequModel typed with ProdetailInfo, so the payload of this
 * model is one ProdetailInfo record rather than a list. ProdetailInfo keeps flat text fields for a
 * product and its organisation. It also holds three lists of nested records: ProValListEntity
 * entries in pro_val_list, PiclistEntity entries in piclist and User_addr entries in user_addr.
 * Every field is a String or a List reached only through its getter and setter pair, with no
 * checks or conversion. Values come back exactly as they were set, and each one is null until its
 * setter is called.
 */
package com.meltavel.activity.feature.model;

import com.meltavel.data.requ_model.RequModel;

import java.util.List;

/**
 * Anything RequModel declares in terms of its type parameter is seen here as a single
 * ProdetailInfo, unlike Pro_list, which binds the same parameter to a List.
 */
public class Pro_detail extends RequModel<Pro_detail.ProdetailInfo> {

	/**
	 * Static nested, so an instance can be created without an enclosing Pro_detail. A new instance
	 * has every field null, the three list fields included, so readers must handle null before
	 * iterating or parsing.
	 */
	public static class ProdetailInfo {

		/**
		 * Every scalar here is text, including fields named like prices, stock or flags such as
		 * pro_price, pro_stock and is_hot. Any arithmetic or comparison needs an explicit parse by
		 * the caller, and a null or non-numeric value fails at that parse, not when it is set.
		 */
		private String erji;
		private String is_delete;
		private String sanji;
		private String org_id;
		private String create_time;
		private String pro_pdetail;
		private String is_new;
		private String pro_price;
		private String is_start_price;
		private String is_num;
		private String pro_name;
		private String is_onshelf;
		private String pro_id;
		private String brand_id;
		private String creat_date;
		private String pro_no;
		private String unit;
		private String is_hot;
		private String pro_fewprice;
		private String org_type;
		private String cost_price;
		private String org_status;
		private String detailurl;
		private String org_addr;
		private String org_name;
		private String pro_stock;
		private String link_phone;
		private String name;
		/**
		 * The three list fields hold whatever List reference the setter received. Nothing copies
		 * it, so a caller that changes the list after setting or getting it changes this object
		 * too.
		 */
		private List<ProValListEntity> pro_val_list;
		private List<PiclistEntity> piclist;
		private List<User_addr> user_addr;
		private String service_tel;
		private String pro_aid;

		public String getService_tel() {
			return service_tel;
		}

		public void setService_tel(String service_tel) {
			this.service_tel = service_tel;
		}

		public String getDetailurl() {
			return detailurl;
		}

		public void setDetailurl(String detailurl) {
			this.detailurl = detailurl;
		}

		/**
		 * Setters come first and getters follow the marker comment below, while the link_phone,
		 * org_addr and user_addr pairs sit after the nested classes. Member order in a class body
		 * has no effect on behaviour, so a new field can be added anywhere.
		 */
		public void setPro_stock(String pro_stock) {
			this.pro_stock = pro_stock;
		}

		public void setPro_name(String pro_name) {
			this.pro_name = pro_name;
		}

		public void setOrg_name(String org_name) {
			this.org_name = org_name;
		}

		public void setIs_delete(String is_delete) {
			this.is_delete = is_delete;
		}

		public void setIs_onshelf(String is_onshelf) {
			this.is_onshelf = is_onshelf;
		}

		public void setIs_num(String is_num) {
			this.is_num = is_num;
		}

		public void setErji(String erji) {
			this.erji = erji;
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

		public void setName(String name) {
			this.name = name;
		}

		public void setIs_hot(String is_hot) {
			this.is_hot = is_hot;
		}

		public void setPro_fewprice(String pro_fewprice) {
			this.pro_fewprice = pro_fewprice;
		}

		public void setOrg_type(String org_type) {
			this.org_type = org_type;
		}

		public void setCost_price(String cost_price) {
			this.cost_price = cost_price;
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

		public void setOrg_id(String org_id) {
			this.org_id = org_id;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public void setSanji(String sanji) {
			this.sanji = sanji;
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

		public void setOrg_status(String org_status) {
			this.org_status = org_status;
		}

		/**
		 * Replaces the picture list reference outright, and passing null clears it. There is no
		 * add method, so appending means getting the list and changing it in place, which only
		 * works once a non-null list has been set.
		 */
		public void setPiclist(List<PiclistEntity> piclist) {
			this.piclist = piclist;
		}

		public void setPro_val_list(List<ProValListEntity> pro_val_list) {
			this.pro_val_list = pro_val_list;
		}

		//////共有get/////

		public String getPro_stock() {
			return pro_stock;
		}

		public String getPro_name() {
			return pro_name;
		}

		public String getOrg_name() {
			return org_name;
		}

		public String getIs_delete() {
			return is_delete;
		}

		public String getIs_onshelf() {
			return is_onshelf;
		}

		public String getIs_num() {
			return is_num;
		}

		public String getErji() {
			return erji;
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

		public String getName() {
			return name;
		}

		public String getIs_hot() {
			return is_hot;
		}

		public String getPro_fewprice() {
			return pro_fewprice;
		}

		public String getOrg_type() {
			return org_type;
		}

		public String getCost_price() {
			return cost_price;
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

		public String getOrg_id() {
			return org_id;
		}

		public String getUnit() {
			return unit;
		}

		public String getSanji() {
			return sanji;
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

		public String getOrg_status() {
			return org_status;
		}

		/**
		 * Returns the stored list itself, not a copy, so later changes through either reference
		 * are shared. It returns null if setPiclist was never called.
		 */
		public List<PiclistEntity> getPiclist() {
			return piclist;
		}

		public List<ProValListEntity> getPro_val_list() {
			return pro_val_list;
		}

		/**
		 * One entry per element of pro_val_list, with every field held as text. It carries its own
		 * pro_id, stored independently of the enclosing ProdetailInfo's pro_id, so nothing here
		 * keeps the two equal.
		 */
		public static class ProValListEntity {

			private String spec_unit;
			private String is_show;
			private String spec_value;
			private String sttr_id;
			private String is_total;
			private String remark;
			private String sc_attr_value_id;
			private String comm_id;
			private String sttr_name;
			private String pro_id;
			private String sttr_status;
			private String spec_id;

			public void setSttr_name(String sttr_name) {
				this.sttr_name = sttr_name;
			}

			public void setIs_show(String is_show) {
				this.is_show = is_show;
			}

			public void setSttr_id(String sttr_id) {
				this.sttr_id = sttr_id;
			}

			public void setSpec_value(String spec_value) {
				this.spec_value = spec_value;
			}

			public void setSpec_unit(String spec_unit) {
				this.spec_unit = spec_unit;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public void setIs_total(String is_total) {
				this.is_total = is_total;
			}

			public void setPro_id(String pro_id) {
				this.pro_id = pro_id;
			}

			public void setSttr_status(String sttr_status) {
				this.sttr_status = sttr_status;
			}

			public void setSpec_id(String spec_id) {
				this.spec_id = spec_id;
			}


			public void setComm_id(String comm_id) {
				this.comm_id = comm_id;
			}

			public void setSc_attr_value_id(String sc_attr_value_id) {
				this.sc_attr_value_id = sc_attr_value_id;
			}

			public String getSttr_name() {
				return sttr_name;
			}

			public String getIs_show() {
				return is_show;
			}

			public String getSttr_id() {
				return sttr_id;
			}

			public String getSpec_value() {
				return spec_value;
			}

			public String getSpec_unit() {
				return spec_unit;
			}

			public String getRemark() {
				return remark;
			}

			public String getIs_total() {
				return is_total;
			}

			public String getPro_id() {
				return pro_id;
			}

			public String getSttr_status() {
				return sttr_status;
			}

			public String getSpec_id() {
				return spec_id;
			}

			public String getComm_id() {
				return comm_id;
			}

			public String getSc_attr_value_id() {
				return sc_attr_value_id;
			}

		}

		/**
		 * One entry per element of piclist. file_name and file_path are stored as separate
		 * strings, and nothing in this class joins them or checks that they refer to the same
		 * file.
		 */
		public static class PiclistEntity {

			private String file_name;
			private String relate_table_pk;
			private String file_id;
			private String upload_time;
			private String user_id;
			private String upload_date;
			private String file_path;
			private String relate_tablename;

			public void setUpload_time(String upload_time) {
				this.upload_time = upload_time;
			}

			public void setRelate_tablename(String relate_tablename) {
				this.relate_tablename = relate_tablename;
			}

			public void setFile_path(String file_path) {
				this.file_path = file_path;
			}

			public void setFile_id(String file_id) {
				this.file_id = file_id;
			}

			public void setUpload_date(String upload_date) {
				this.upload_date = upload_date;
			}

			public void setUser_id(String user_id) {
				this.user_id = user_id;
			}

			public void setRelate_table_pk(String relate_table_pk) {
				this.relate_table_pk = relate_table_pk;
			}

			public void setFile_name(String file_name) {
				this.file_name = file_name;
			}


			public String getUpload_time() {
				return upload_time;
			}

			public String getRelate_tablename() {
				return relate_tablename;
			}

			public String getFile_path() {
				return file_path;
			}

			public String getFile_id() {
				return file_id;
			}

			public String getUpload_date() {
				return upload_date;
			}

			public String getUser_id() {
				return user_id;
			}

			public String getRelate_table_pk() {
				return relate_table_pk;
			}

			public String getFile_name() {
				return file_name;
			}
		}

		public void setLink_phone(String link_phone) {
			this.link_phone = link_phone;
		}

		public String getLink_phone() {
			return link_phone;
		}

		public void setOrg_addr(String org_addr) {
			this.org_addr = org_addr;
		}

		public String getOrg_addr() {
			return org_addr;
		}

		/**
		 * Stores the given reference as is, like the other list setters, so the caller and this
		 * object share the same list afterwards.
		 */
		public void setUser_addr(List<User_addr> user_addr) {
			this.user_addr = user_addr;
		}

		public List<User_addr> getUser_addr() {
			return user_addr;
		}

		/**
		 * The fields of this record are declared after its accessors, which Java allows because
		 * field position in a class body does not limit access from methods. A new instance starts
		 * with all twelve fields null.
		 */
		public static class User_addr {
			public void setCity_name(String city_name) {
				this.city_name = city_name;
			}

			public String getCity_name() {
				return city_name;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public String getPhone() {
				return phone;
			}

			public void setPost_code(String post_code) {
				this.post_code = post_code;
			}

			public String getPost_code() {
				return post_code;
			}

			/**
			 * The id fields and the name fields, such as province_id and province_name, are set
			 * independently. Nothing here keeps an id consistent with its name.
			 */
			public void setProvince_id(String province_id) {
				this.province_id = province_id;
			}

			public String getProvince_id() {
				return province_id;
			}

			public void setRegion_id(String region_id) {
				this.region_id = region_id;
			}

			public String getRegion_id() {
				return region_id;
			}

			public void setCity_id(String city_id) {
				this.city_id = city_id;
			}

			public String getCity_id() {
				return city_id;
			}

			public void setRegion_name(String region_name) {
				this.region_name = region_name;
			}

			public String getRegion_name() {
				return region_name;
			}

			public void setReceipt_id(String receipt_id) {
				this.receipt_id = receipt_id;
			}

			public String getReceipt_id() {
				return receipt_id;
			}

			public void setReceipt_addr(String receipt_addr) {
				this.receipt_addr = receipt_addr;
			}

			public String getReceipt_addr() {
				return receipt_addr;
			}

			public void setReceipt_name(String receipt_name) {
				this.receipt_name = receipt_name;
			}

			public String getReceipt_name() {
				return receipt_name;
			}

			public void setProvince_name(String province_name) {
				this.province_name = province_name;
			}

			public String getProvince_name() {
				return province_name;
			}

			/**
			 * is_flag is text like every other field here, so a caller testing it must compare
			 * strings rather than read a boolean.
			 */
			public void setIs_flag(String is_flag) {
				this.is_flag = is_flag;
			}

			public String getIs_flag() {
				return is_flag;
			}

			private String city_name;
			private String phone;
			private String post_code;
			private String province_id;
			private String region_id;
			private String city_id;
			private String region_name;
			private String receipt_id;
			private String receipt_addr;
			private String receipt_name;
			private String province_name;
			private String is_flag;
		}
	}
}
