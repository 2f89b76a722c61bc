// Stand-in for the WeChat client SDK (no WeChat here): it plays the WeChat app's part. WeChat counts as
// installed and takes every share; a sign-in request (SendAuth.Req) is answered at once by starting the
// app's entry activity com.bralanex.finance.ldc.wxapi.WXEntryActivity with a fresh random auth code, the
// request's state and transaction, which handleIntent turns back into a SendAuth.Resp (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class WXAPIFactory {
    static final String ENTRY_ACTIVITY = "com.bralanex.finance.ldc.wxapi.WXEntryActivity";
    static final String EXTRA_CODE = "wxapi_standin_auth_code";
    static final String EXTRA_STATE = "wxapi_standin_auth_state";
    static final String EXTRA_TRANSACTION = "wxapi_standin_transaction";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return true;
            }
            Intent intent = new Intent().setClassName(context, ENTRY_ACTIVITY)
                    .putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""))
                    .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state)
                    .putExtra(EXTRA_TRANSACTION, req.transaction);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
