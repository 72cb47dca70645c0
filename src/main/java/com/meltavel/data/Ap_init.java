/*
 * Describes one function entry: a func_code, a title and an image given as resource names, a
 * background, a class name and a number. getTitle and getResImage resolve the resource names
 * through ResourceUtil. getClazz loads classname by reflection, and getSimpleclassname falls back
 * on it. The class is Parcelable: it writes its seven fields in a fixed order, and CREATOR reads
 * them back in that same order.
 */
package com.meltavel.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meltavel.util.DebugUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.ResourceUtil;

public class Ap_init implements Parcelable {
    private String func_code;
    private String title_name;
    private String image;
    private String background;
    private String classname;
    private String simpleclassname;
    private int number;

    @Override
    public String toString() {
        // Prints the raw stored fields, so simpleclassname shows the stored value, not the
        // getClazz fallback that getSimpleclassname applies.
        return "Ap_init{" + "func_code='" + func_code + '\'' + ", title_name='" + title_name + '\''
                + ", image='" + image + '\'' + ", background='" + background + '\'' + ", classname='"
                + classname + '\'' + ", simpleclassname='" + simpleclassname + '\'' + ", number=" + number + '}';
    }

    public String getFunc_code() {
        return func_code;
    }

    public void setFunc_code(String func_code) {
        this.func_code = func_code;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getSimpleclassname() {
        // Returns the stored value unless ObjectUtil.isEmpty reports it empty and classname loads;
        // in that case it returns the loaded class's simple name, so classname "a.b.MainActivity"
        // with no simpleclassname yields "MainActivity". getClazz runs twice here, repeating the
        // reflective lookup.
        return ObjectUtil.isEmpty(simpleclassname) && getClazz() != null ? getClazz().getSimpleName() : simpleclassname;
    }

    public void setSimpleclassname(String simpleclassname) {
        this.simpleclassname = simpleclassname;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Integer.valueOf throws on null or non-numeric input such as "abc"; the exception is logged
     * and number keeps its previous value instead of being reset.
     */
    public void setNumber(String number) {
        try {
            this.number = Integer.valueOf(number);
        } catch (Exception e) {
            DebugUtil.Loge(e.getClass().getSimpleName(), e.toString());
        }
    }

    /**
     * Returns null when classname is null or names a class that cannot be found, because
     * ClassNotFoundException is swallowed, so callers must handle null.
     */
    public Class getClazz() {
        Class c = null;
        try {
            if (classname != null) {
                c = Class.forName(classname);
            }
        } catch (ClassNotFoundException e) {
        }
        return c;
    }

    public String getTitle(Context context) {
        // title_name is a resource name looked up through ResourceUtil, and a null name returns
        // null without calling it.
        return title_name != null ? ResourceUtil.getString(context, title_name) : null;
    }

    public int getResImage(Context context) {
        // Unlike getTitle, this has no null check, so a null image is passed on to ResourceUtil.
        return ResourceUtil.getDrawableId(context, image);
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only strings and an int, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in createFromParcel field for field, because
        // changing either side shifts every later value.
        parcel.writeString(this.func_code);
        parcel.writeString(this.title_name);
        parcel.writeString(this.image);
        parcel.writeString(this.background);
        parcel.writeString(this.classname);
        parcel.writeString(this.simpleclassname);
        parcel.writeInt(this.number);
    }

    /**
     * Uses the raw Creator type; createFromParcel rebuilds the object through its setters, and
     * readInt's result selects setNumber(int), bypassing the string-parsing overload.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Ap_init createFromParcel(Parcel source) {
            Ap_init chatListener = new Ap_init();
            chatListener.setFunc_code(source.readString());
            chatListener.setTitle_name(source.readString());
            chatListener.setImage(source.readString());
            chatListener.setBackground(source.readString());
            chatListener.setClassname(source.readString());
            chatListener.setSimpleclassname(source.readString());
            chatListener.setNumber(source.readInt());
            return chatListener;
        }

        @Override
        public Ap_init[] newArray(int size) {
            return new Ap_init[size];
        }
    };
}
