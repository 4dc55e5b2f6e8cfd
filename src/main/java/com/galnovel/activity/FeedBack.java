package com.galnovel.activity;

import android.app.Activity;

public class FeedBack extends Activity {
}
