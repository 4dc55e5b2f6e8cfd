package com.galnovel.activity;

import android.app.Activity;

public class ForgetPassword extends Activity {
}
