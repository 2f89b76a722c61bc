// Stand-in for the WeChat client SDK (no WeChat here): the common type of the responses handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    /** 0 when the request succeeded. */
    public int errCode;
    /** The transaction of the request this answers. */
    public String transaction;
}
