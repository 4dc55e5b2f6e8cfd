package com.galnovel.activity;

import android.app.Activity;

public class ChatActivity extends Activity {
}
