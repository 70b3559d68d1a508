// Stand-in for the Unity game that loads the SDK (the host's part): what the game's scripts do
// with the SDK and the bridge. Its SDK key is the setting "yymoon.sdkKey", which the start or a
// test sets to the key of the stand-in game server.
package com.belnevio.yymoon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.elbero.slws.Unity3DCallback;
import com.elbero.slws.WSHCallback;
import com.elbero.slws.WSHHandler;
import com.elbero.slws.def.AccountType;
import com.elbero.slws.def.ChannelCode;
import com.elbero.slws.def.GameCode;
import com.elbero.slws.def.SDKType;
import com.elbero.slws.i.IWSHSDKProxyCallback;
import com.fenvenor.sdk.GameSDKProxy;
import com.fenvenor.sdk.IGameSDKProxyCallback;

public class GameActivity extends Activity implements WSHCallback {
    /** The last login message built for the game server, once a login succeeded. */
    public String loginMsg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView scene = new TextView(this);
        scene.setText("YY Moon");
        scene.setTextColor(Color.WHITE);
        scene.setBackgroundColor(Color.rgb(20, 30, 60));
        scene.setGravity(Gravity.CENTER);
        setContentView(scene);

        Unity3DCallback.setCallback(new IWSHSDKProxyCallback() {
            @Override
            public void onFinished(int returnCode, String msg) {
                System.out.println("[game] Unity callback: " + returnCode + " " + msg);
            }
        });
        WSHHandler.getInstance().init(this);
        GameSDKProxy sdk = GameSDKProxy.getInstance();
        sdk.init(this, System.getProperty("yymoon.sdkKey"));
        sdk.login(this, new IGameSDKProxyCallback() {
            @Override
            public void onFinished(int code, String sid) {
                System.out.println("[game] login callback: " + code + " " + sid);
                if (code == 0) {
                    String token = GameSDKProxy.getInstance().getLoginHelper().getSDKToken();
                    loginMsg = WSHHandler.getInstance().getLoginMsg(token, sid, 0, SDKType.YELLOW_WSH,
                            AccountType.Normal, GameCode.SL_GAME, 0, ChannelCode.CHANNEL_WSH, "", "");
                    System.out.println("[game] login message: " + loginMsg);
                }
            }
        });
    }

    @Override
    public Activity GetActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDKProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
