package com.galnovel.activity;

import android.app.Activity;

public class PayActivity extends Activity {
}
