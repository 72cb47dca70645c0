package com.rentefen.app.meltavel;

public final class BuildConfig {
  // Base64-encoded RSA public key
  public static final String KEY_1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlXQ+iaiCaTV5tFk5Ok9HAT8AzJHBQB8kx6awxBg/1pjDy6h/Abb/WBKWA89xUU8LEAbYnGLdppFsT0mPLVPJR91668FBmqoNiMzAyDdGAXoMW3W8q1w178w80jfrU04XT0PjyuWOTWqPi2k51HbioePApNuXCkLJMoGmSCSJrDz11IJGqlJBjpiIREW+BWPTVANkr6mz4+bRA9XBEeHcDncz8T2WrT3M9zeMV3qU5qUHr7s15cUs+i4n6y/rVG+qhtdwURBIdg0XKi+iTU7HKtWs9/km1wPg56m42XQU5EVohsorYr7OGyQC0XvDCtjemy7Dxg759+qqCDnHMhkhuwIDAQAB";
  // Base64-encoded RSA private key (PKCS#8)
  public static final String KEY_2 = "YOUR_PRIVATE_KEY";
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meltavel.activity";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 24062801;
  public static final String VERSION_NAME = "2.7.76";
  public static final String APP_URL = "https://962121.fgj.sh.gov.cn/wyweb/shanghaiwuye/";
  public static final String APP_URL_NEW = "https://962121.fgj.sh.gov.cn/wyweb/shanghaiwuye/";
}
