package com.galnovel.activity;

import android.app.Activity;

public class PublishReward extends Activity {
}
