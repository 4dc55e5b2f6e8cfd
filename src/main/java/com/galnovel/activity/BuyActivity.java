package com.galnovel.activity;

import android.app.Activity;

public class BuyActivity extends Activity {
}
