package com.fenvenor.sdk.ui;

import android.app.Activity;

public class SDKDepositActivity extends Activity {
}
