/*
 * Preference screen that loads its entries from the game_settings XML resource when the fragment
 * is created.
 */
package com.lansanix.tools.xqjx.frag;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lansanix.tools.xqjx.R;

public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.game_settings);

    }
}
