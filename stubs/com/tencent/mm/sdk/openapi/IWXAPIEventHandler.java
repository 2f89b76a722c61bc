// Stand-in for the WeChat client SDK (no WeChat here): receives what WeChat sends back to the app, through IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
