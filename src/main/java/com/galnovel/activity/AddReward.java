package com.galnovel.activity;

import android.app.Activity;

public class AddReward extends Activity {
}
