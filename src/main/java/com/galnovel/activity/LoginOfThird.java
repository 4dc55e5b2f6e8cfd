package com.galnovel.activity;

import android.app.Activity;

public class LoginOfThird extends Activity {
}
