package com.ey.sdk.cymcdv.ads.ui;

import com.ey.sdk.base.common.log.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Only logs the outcome. onResponse runs for any HTTP status, and the body is ignored and closed.
 */
class TenjinCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("promote show report tenjin fail: " + call);
    }

    @Override
    public void onResponse(Call call, Response response){
        Log.d("promote show report tenjin success");
        response.close();
    }
}
