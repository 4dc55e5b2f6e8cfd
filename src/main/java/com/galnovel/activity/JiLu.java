package com.galnovel.activity;

import android.app.Activity;

public class JiLu extends Activity {
}
