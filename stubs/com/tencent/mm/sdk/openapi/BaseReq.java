// Stand-in for the WeChat client SDK (no WeChat here): the common type of the requests IWXAPI.sendReq takes.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    /** Caller's id for the request, handed back in the response. */
    public String transaction;
}
