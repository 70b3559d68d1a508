package com.fenvenor.sdk.ui;

import android.app.Activity;

public class GameNewsPageActivity extends Activity {
}
