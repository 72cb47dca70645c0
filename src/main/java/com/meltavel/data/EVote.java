/*
 * Models a nested vote payload. An EVote carries bppid, two date strings, wsname and a list of
 * MolistEntity entries, and each entry carries its own list of ItemEntity name and value pairs.
 * Setters store references as given, so the lists stay shared with the caller and later changes to
 * them show through the getters. All three classes implement Serializable without declaring
 * serialVersionUID, so the JVM derives one from each class's shape, and any field change breaks
 * reading forms serialized earlier.
 */
package com.meltavel.data;

import java.io.Serializable;
import java.util.List;

public class EVote implements Serializable {

	private String bppid;
	private String vote_end_date;
	private String vote_start_date;
	private String wsname;
	/**
	 * Java serialization writes this list together with its elements, which succeeds only if the
	 * List implementation passed to setMolist is itself serializable.
	 */
	private List<MolistEntity> molist;

	public void setBppid(String bppid) {
		this.bppid = bppid;
	}

	public void setVote_end_date(String vote_end_date) {
		this.vote_end_date = vote_end_date;
	}

	public void setVote_start_date(String vote_start_date) {
		this.vote_start_date = vote_start_date;
	}

	public void setWsname(String wsname) {
		this.wsname = wsname;
	}

	public void setMolist(List<MolistEntity> molist) {
		this.molist = molist;
	}

	public String getBppid() {
		return bppid;
	}

	public String getVote_end_date() {
		return vote_end_date;
	}

	public String getVote_start_date() {
		return vote_start_date;
	}

	public String getWsname() {
		return wsname;
	}

	public List<MolistEntity> getMolist() {
		return molist;
	}

	public static class MolistEntity implements Serializable {
		private String agree;
		private String agree_state;
		private String mo_id;
		private String mo_name;
		private List<ItemEntity> item;

		public void setAgree(String agree) {
			this.agree = agree;
		}

		public void setAgree_state(String agree_state) {
			this.agree_state = agree_state;
		}

		public void setMo_id(String mo_id) {
			this.mo_id = mo_id;
		}

		public void setMo_name(String mo_name) {
			this.mo_name = mo_name;
		}

		public void setItem(List<ItemEntity> item) {
			this.item = item;
		}

		public String getAgree() {
			return agree;
		}

		public String getAgree_state() {
			return agree_state;
		}

		public String getMo_id() {
			return mo_id;
		}

		public String getMo_name() {
			return mo_name;
		}

		public List<ItemEntity> getItem() {
			return item;
		}

		public static class ItemEntity implements Serializable {
			private String name;
			private String value;

			public void setName(String name) {
				this.name = name;
			}

			public void setValue(String value) {
				this.value = value;
			}

			public String getName() {
				return name;
			}

			public String getValue() {
				return value;
			}
		}
	}
}
