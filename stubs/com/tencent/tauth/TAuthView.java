// Stand-in for the Tencent Open SDK (tauth) sign-in page: the QQ sign-in service is not rebuilt;
// it signs in the seed's QQ account at once and broadcasts the token as the SDK's page does.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TAuthView extends Activity {
    public static final String AUTH_BROADCAST = "com.tencent.auth.BROWSER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent(AUTH_BROADCAST);
        if (getIntent().getStringExtra("client_id") == null) {
            result.putExtra("error", "100001");
            result.putExtra("error_description", "client_id is missing");
        } else {
            result.putExtra("access_token", TencentOpenAPI.ACCESS_TOKEN);
            result.putExtra("expires_in", "7776000");
        }
        sendBroadcast(result);
        finish();
    }
}
