// Stand-in for the WeChat client SDK (no WeChat here): the app's handle on WeChat, made by WXAPIFactory.createWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Turns an intent WeChat started the app's entry activity with back into a response; false if it is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
