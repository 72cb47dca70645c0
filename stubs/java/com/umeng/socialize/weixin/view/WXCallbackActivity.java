// Stand-in for the umeng social SDK's WeChat callback screen (com.umeng.socialize.weixin.view),
// which no registry serves. The share service is not rebuilt: the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** Receives WeChat's reply intents for the share SDK; here it just finishes. */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes without passing WeChat's reply on, unlike the umeng SDK's screen, which hands it
        // to the share service.
        finish();
    }
}
