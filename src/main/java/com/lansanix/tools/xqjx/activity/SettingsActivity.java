/*
 * Hosts SettingsFragment through the platform fragment manager, replacing the whole content area,
 * so no layout of its own is set.
 */
package com.lansanix.tools.xqjx.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.tools.xqjx.frag.SettingsFragment;

/**
 * 对弈设置, 存在默认 SharedPreferences 里, PlayGameActivity 在 onResume 时读取。
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
