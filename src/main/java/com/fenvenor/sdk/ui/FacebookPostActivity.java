package com.fenvenor.sdk.ui;

import android.app.Activity;

public class FacebookPostActivity extends Activity {
}
