/*
 * Holds a praise record for one topic and user. The topic and user ids are Long values, and each
 * id has a second setter that parses a String; the count and praise flag stay as Strings.
 */
package com.meltavel.data;

import android.annotation.SuppressLint;

import com.meltavel.util.ObjectUtil;

/**
 *
 * 主题点赞print
 *
 */
@SuppressLint("UseValueOf")
public class Theme_praise {

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    private Long tp_id;//主题id
    private Long au_id;//用户id

    public Long getTp_id() {
        return tp_id;
    }

    public void setTp_id(Long tp_id) {
        this.tp_id = tp_id;
    }

    /**
     * If ObjectUtil.isEmpty reports the argument empty, tp_id keeps its old value instead of being
     * cleared. Otherwise new Long parses it, and text that is not a number throws
     * NumberFormatException.
     */
    public void setTp_id(String tp_id) {
        if(!ObjectUtil.isEmpty(tp_id)) {
            this.tp_id = new Long(tp_id);
        }
    }

    public Long getAu_id() {
        return au_id;
    }

    /**
     * Because both overloads take reference types, calling setAu_id(null) or setTp_id(null)
     * without a cast does not compile as ambiguous.
     */
    public void setAu_id(Long au_id) {
        this.au_id = au_id;
    }

    public void setAu_id(String au_id) {
        if(!ObjectUtil.isEmpty(au_id)) {
            this.au_id = new Long(au_id);
        }
    }
    private String count;//点赞数
    private String is_praise;//是否点赞 0-没有 1-有

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
