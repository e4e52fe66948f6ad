package com.draroren.ag35.remotekey.user.simcpux;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import io.reactivex.subjects.PublishSubject;

/**
 * 读取微信appId，appSecret等配置
 */
public class WeChatAppConfig {
    static String appId = "";//微信的appId配置
    static String appSecret = "";//微信的appSecret配置
    static public String emptyText="";
    static public String nonceText="";
    static public String signatureText="";
    static public String tokenText="";
    static public String openIdText="";
    static public Bitmap qrBitmap;
    static public int retryCount = 0;
    static private PublishSubject<Integer> intSubject;
    static public String wxHeadImageUrl = "";
    public static void loadConfig(Application context){
        /*读取APP_ID*/
        try {
            String val = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData
                    .getString("weixinAPP_ID");
            Log.d("微信","mateAPP_ID:"+val+"getPackageName:"+context.getPackageName());
            if(val!=null&&val.length()>0)
                appId = val;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        /*读取appSecret*/
        try {
            String val2 = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData
                    .getString("weixinAPP_SECRETD");
            // 不输出密钥本身，只输出是否已配置
            Log.d("微信","mateAPP_SECRET loaded:"+(val2!=null&&val2.length()>0));
            if(val2!=null&&val2.length()>0)
                appSecret = val2;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static PublishSubject<Integer> getIntSubject() {
        if(intSubject==null)intSubject = PublishSubject.create();
        return intSubject;
    }

    public static String getWxHeadImageUrl() {
        return wxHeadImageUrl;
    }
}
