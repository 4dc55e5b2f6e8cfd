package com.galnovel.activity;

import android.app.Activity;

public class Search extends Activity {
}
