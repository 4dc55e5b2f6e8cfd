package com.galnovel.activity;

import android.app.Activity;

public class SettingActivity extends Activity {
}
