package com.galnovel.activity;

import android.app.Activity;

public class RenZheng extends Activity {
}
