package com.draroren.ag35.remotekey.user.wechat;

import android.app.Activity;
import android.content.Context;

import com.draroren.ag35.remotekey.user.simcpux.WeChatAppConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in through the WeChat SDK, with the app id of WeChatAppConfig. The sign-in asks the
 * WeChat app for the user's authorisation; when WeChat cannot be asked, 1000 (failed) goes to
 * WeChatAppConfig.getIntSubject(), where the screens wait for the outcome.
 */
public class WxApiHelper {
    private static IWXAPI api;

    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WeChatAppConfig.getAppId(), true);
        api.registerApp(WeChatAppConfig.getAppId());
    }

    public static void login(Activity activity) {
        if (api == null) {
            init(activity);
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = activity.getPackageName();
        if (!api.sendReq(req)) {
            WeChatAppConfig.getIntSubject().onNext(1000);
        }
    }
}
