/*
 * Holds one member's housing unit as a Serializable bean of String fields with plain getters and
 * setters. It carries the unit's own id and address together with a binding flag and a linked
 * house id and address, none of which are checked or kept in step by this class.
 */
package com.meltavel.data;

import java.io.Serializable;

//会员房屋信息
public class Unit implements Serializable {

    /**
     * Fixed so that serialized units still load after recompiling; changing it breaks reading back
     * older serialized forms.
     */
    private static final long serialVersionUID = 4878841543932193379L;
    private String unit_id;//公寓id
    private String unit_no;//号表号
    private String unit_addr;//公寓地址
    private String sect_id;//所属站点
    private String rownum_;//行号
    /**
     * A string code; a test for the bound state compares with "1", and null matches neither code.
     */
    private String is_bs; //是否绑定 1-已绑定 2-未绑定
    /**
     * Nothing here ties hou_id to is_bs, so a unit marked unbound can still carry a hou_id and
     * hou_addr left over from earlier.
     */
    private String hou_id;  //关联id
    /**
     * A second address beside unit_addr; the two are set separately and may differ.
     */
    private String hou_addr;  //房屋地址

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnit_no() {
        return unit_no;
    }

    public void setUnit_no(String unit_no) {
        this.unit_no = unit_no;
    }

    public String getUnit_addr() {
        return unit_addr;
    }

    public void setUnit_addr(String unit_addr) {
            this.unit_addr = unit_addr;
    }

    public String getSect_id() {
        return sect_id;
    }

    public void setSect_id(String sect_id) {
        this.sect_id = sect_id;
    }

    public String getRownum_() {
        return rownum_;
    }

    public void setRownum_(String rownum_) {
        this.rownum_ = rownum_;
    }

    public String getIs_bs() {
        return is_bs;
    }

    public void setIs_bs(String is_bs) {
        this.is_bs = is_bs;
    }

    public String getHou_id() {
        return hou_id;
    }

    public void setHou_id(String hou_id) {
        this.hou_id = hou_id;
    }

    public String getHou_addr() {
        return hou_addr;
    }

    public void setHou_addr(String hou_addr) {
        this.hou_addr = hou_addr;
    }
}
