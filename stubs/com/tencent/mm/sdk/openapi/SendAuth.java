// Stand-in for the WeChat client SDK (no WeChat here): the sign-in request and its answer carrying an auth code.
package com.tencent.mm.sdk.openapi;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** One-time auth code the app trades for an access token. */
        public String code;
        /** The state of the request, unchanged. */
        public String state;
    }
}
