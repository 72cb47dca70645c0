/*
 * Declares the JPush message permission name as a compile-time string constant.
 */
package com.meltavel.activity;

public final class Manifest {
    public static final class permission {
      public static final String JPUSH_MESSAGE="com.meltavel.activity.permission.JPUSH_MESSAGE";
    }

}
