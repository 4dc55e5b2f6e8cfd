package com.galnovel.activity;

import android.app.Activity;

public class MyOrder extends Activity {
}
