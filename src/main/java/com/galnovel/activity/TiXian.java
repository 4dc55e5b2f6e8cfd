package com.galnovel.activity;

import android.app.Activity;

public class TiXian extends Activity {
}
