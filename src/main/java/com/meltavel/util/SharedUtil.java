/*
 * Stores and reads app settings in Android SharedPreferences files as string and boolean entries.
 * The reflective setValue/getValue pair copies a bean's declared fields to and from a named file.
 * Each entry is keyed by the field name passed through StringUtil.upperFirstWord. The keyed
 * setters and getters apply the same transform, so one entry can be reached by its field name.
 * User data lives in the USER_INFO file, and JPush registration and badge data in the JPush file.
 */
package com.meltavel.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.meltavel.data.Sect;
import com.meltavel.data.User;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Shared Preferences utils for projects
 */
public class SharedUtil {
    private static final String TAG = SharedUtil.class.getSimpleName();

    /**
     * Writes one String entry per declared field of obj, read through its public no-argument
     * getter, then commits once. Non-String values are stored as their String.valueOf text. A null
     * getter result writes "" when saveNull is true; otherwise the stored entry is left as it was,
     * which lets a partly filled object update only its set fields. A null obj or an empty file
     * name writes nothing.
     */
    public static void setValue(Context context, Object obj,
            String sharedPreferencesName, boolean saveNull) {
        if (obj == null || ObjectUtil.isEmpty(sharedPreferencesName)) {
            return;
        }

        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    sharedPreferencesName, Context.MODE_PRIVATE).edit();

            Field[] field = obj.getClass().getDeclaredFields();
            String name;
            for (int i = 0; i < field.length; i++) {
                if (field[i].isSynthetic()) {
                    continue;
                }

                name = field[i].getName();
                if (StringUtil.equals("serialVersionUID", name)) {
                    continue;
                }

                name = StringUtil.upperFirstWord(name);
                // getMethod throws rather than returning null when no public getter exists. The
                // exception lands in the catch below, commit is never reached, and no field from
                // this call is saved.
                Method method = obj.getClass().getMethod("get" + name);
                if (method != null) {
                    String value = null;
                    Object v = method.invoke(obj);
                    if (v != null) {
                        if (v instanceof String)
                            value = (String) v;
                        else
                            value = String.valueOf(v);
                    }

                    // "String" type
                    if (value != null) {
                        editor.putString(name, value.toString());
                    }
                    else if (saveNull) {
                        editor.putString(name, "");
                    }
                }
            }

            editor.commit();
        }
        catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }
    }

    public static void setValueNull(Context context, Object obj,
            String sharedPreferencesName) {

        setValue(context, obj, sharedPreferencesName, true);
    }

    public static void setValueNotNull(Context context, Object obj,
            String sharedPreferencesName) {

        setValue(context, obj, sharedPreferencesName, false);
    }

    /**
     * Fills obj from the file by calling, for each declared field except serialVersionUID, a
     * public setter that takes one String, and returns the same obj. Missing entries are passed as
     * "". A field without such a setter throws and ends the loop in the catch, so earlier fields
     * are already set and later ones keep their values.
     */
    public static Object getValue(Context context, Object obj,
            String sharedPreferencesName) {

        if (obj == null || ObjectUtil.isEmpty(sharedPreferencesName)) {
            return obj;
        }

        try {
            SharedPreferences sprf = context.getSharedPreferences(
                    sharedPreferencesName, Context.MODE_PRIVATE);

            Field[] field = obj.getClass().getDeclaredFields();
            String name;
            for (int i = 0; i < field.length; i++) {
                name = field[i].getName();
                if (StringUtil.equals("serialVersionUID", name)) {
                    continue;
                }

                name = StringUtil.upperFirstWord(name);
                Method method = obj.getClass().getMethod("set" + name,
                        String.class);

                // "String" type
                if (method != null) {
                    String value = sprf.getString(name, "");
                    method.invoke(obj, value);
                }
            }
        }
        catch (Exception e) {
            DebugUtil.Loge(TAG, e.toString());
        }

        return obj;
    }

    /**
     * Writes one String entry under the transformed name and commits at once. The key matches what
     * the reflective setValue writes for a field of that name.
     */
    public static void setValue(Context context, String filename, String name,
            String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                filename, Context.MODE_PRIVATE).edit();

        editor.putString(StringUtil.upperFirstWord(name), value).commit();
    }

    public static void setValue(Context context, String filename, String name,
            boolean value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                filename, Context.MODE_PRIVATE).edit();

        editor.putBoolean(StringUtil.upperFirstWord(name), value).commit();
    }

    /**
     * Returns defaultValue for a missing key, but returns false, not defaultValue, when context is
     * null.
     */
    public static boolean getBooleanValue(Context context, String filename,
            String name, boolean defaultValue) {
        
        return null != context ? context.getSharedPreferences(filename,
                Context.MODE_PRIVATE).getBoolean(StringUtil.upperFirstWord(name),
                        defaultValue) : false;
    }

    /**
     * Returns "" both for a null context and for a missing key, so callers cannot tell either case
     * from a stored empty value.
     */
    public static String getValue(Context context, String filename, String name) {
        return null == context ? "" : context.getSharedPreferences(filename,
                Context.MODE_PRIVATE).getString(StringUtil.upperFirstWord(name),
                "");
    }

    // ////////////////////////////////////////////////////////////////
    // User class
    // ////////////////////////////////////////////////////////////////

    // user sharedpreferences
    private static final String USER_INFO = "USER_INFO";

    /**
     * Writes every field of user and stores "" for null ones, so fields left null clear earlier
     * stored values; setUserNotNull leaves those entries as they were.
     */
    public static void setUser(Context context, User user) {
        setValueNull(context, user, USER_INFO);
    }

    public static void setUserNotNull(Context context, User user) {
        setValueNotNull(context, user, USER_INFO);
    }

    public static User getUser(Context context) {
        return (User) getValue(context, new User(), USER_INFO);
    }

    public static void setUser(Context context, String name, String value) {
        setValue(context, USER_INFO, name, value);
    }

    public static String getUser(Context context, String name) {
        return getValue(context, USER_INFO, name);
    }

    public static void setSect(Context context, Sect sect) {
        setSect(context, sect.getSect_id(), sect.getSt_name_frst(), sect.getSt_addr_frst());
    }

    /**
     * Only the three sect fields are set on a fresh User, and setUserNotNull skips any field that
     * is null, so the rest of the stored user stays untouched.
     */
    public static void setSect(Context context, String sect_id, String sect_name, String sect_addr) {
        User user = new User();
        user.setSect_id(sect_id);
        user.setSt_name_frst(sect_name);
        user.setSt_addr_frst(sect_addr);

        setUserNotNull(context, user);
    }

    public static String getAuId(Context context) {
    	return getValue(context, USER_INFO, "au_id");
    }
    
    /**
     * Reads the entry that setUser and setSect write for the field sect_id, because this key goes
     * through the same name transform.
     */
    public static String getSectId(Context context) {
    	return getValue(context, USER_INFO, "sect_id");
    }

    public static String getCspId(Context context) {
    	return getValue(context, USER_INFO, "csp_id");
    }

    public static String getHpbid(Context context) {
    	return getValue(context, USER_INFO, "hpb_id");
    }

    public static String getRoleCode(Context context) {
        return getUser(context, "role_code");
    }

    // ////////////////////////////////////////////////////////////////
    // JPush
    // ////////////////////////////////////////////////////////////////

    private static final String JPUSH = "JPush";
    private static final String BADGE_NUMBER = "BADGE_NUMBER";

    public static void setJPushId(Context context, String regId) {
        setValue(context, JPUSH, JPushInterface.EXTRA_REGISTRATION_ID, regId);
    }

    public static String getJPushId(Context context) {
        return getValue(context, JPUSH, JPushInterface.EXTRA_REGISTRATION_ID);
    }

    /**
     * 
     * @param context
     * @return int
     * Description Get the JPush badge number
     *
     */
    public static int getBadgeNumber(Context context) {
        int badgenumber = 0;
        try {
            // A missing entry comes back as "", which Integer.valueOf rejects; that exception is
            // swallowed and 0 is returned. A stored "5" gives 5, while nothing stored, or text
            // such as "abc", gives 0.
            badgenumber = Integer.valueOf(getValue(context, JPUSH, BADGE_NUMBER));
        }
        catch (Exception e) {
        }

        return badgenumber;
    }
    
    /**
     * 
     * @param context
     * @return String
     * Description Get the JPush badge number
     *
     */
    public static String getBadgeString(Context context) {
        return getValue(context, JPUSH, BADGE_NUMBER);
    }

    /**
     * 
     * @param context
     * @param badgeNumber
     *            void Description Set the JPush badge number
     *
     */
    public static void setBadgeNumber(Context context, String badgeNumber) {
        setValue(context, JPUSH, BADGE_NUMBER, badgeNumber);
    }
    
    /**
     * 
     * @param context
     * Description Clear the JPush badge number
     *
     */
    public static void clearBadgeNumber(Context context) {
        // Stores the text "0" instead of removing the entry, so after a clear getBadgeString
        // returns "0"; it returns "" only before any badge was set.
        setValue(context, JPUSH, BADGE_NUMBER, String.valueOf(0));
    }
}
