package com.fh.fh_tpl;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xianshe.naozhongzhong";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oppo";
  public static final int VERSION_CODE = 304;
  public static final String VERSION_NAME = "";
  public static final String WX_APP_ID = "";
  public static final String WX_APP_SECRET = "";
  public static final String TENCENT_APP_ID = "";
  public static final String TENCENT_APP_SECRET = "";
  public static final String UMENG_APPKEY_VALUE = "";

  public static final String CHANNEL_APP_NAME = "起床闹钟必醒";

  public static final String APP_NAME = "起床闹钟必醒";
  public static final String APP_CHANNEL = "oppo";
  public static final String UMENG_CHANNEL_VALUE = "oppo";
  public static final String APP_ICON = "@mipmap/ic_launcher";
  public static final String BASE_API_YIN = "http://browser.api.example:8080";
  public static final String UserAgreementUrl = "";
  public static final String PrivacyPolicyUrl = "";
  public static final String PrivacyShareUrl = "";
  public static final String PrivacyCollectionUrl = "";
  public static final String VipServiceUrl = "";
}
