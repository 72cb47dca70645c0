/*
 * String keys, two scan types, and three scan modes, where ALL_MODE 0x300 equals QRCODE 0x200 |
 * BARCODE 0x100.
 */
package com.meltavel.scancode;

public interface Constant {
    public static final String REQUEST_SCAN_MODE = "ScanMode";
    public static final String REQUEST_SCAN_TYPE = "type";
    public static final int REQUEST_SCAN_TYPE_COMMON = 0;
    public static final int REQUEST_SCAN_TYPE_REGIST = 1;

    public static final int REQUEST_SCAN_MODE_ALL_MODE = 0x300;
    public static final int REQUEST_SCAN_MODE_QRCODE_MODE = 0x200;
    public static final int REQUEST_SCAN_MODE_BARCODE_MODE = 0x100;
}
