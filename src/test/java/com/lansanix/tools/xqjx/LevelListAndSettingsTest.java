/*
 * Checks two screens under Robolectric. The level list shows the level type picked with
 * PlayGameTest.chooseLevelType; a row shows a lock and starts PlayGameActivity only when that
 * level is unlocked. The settings activity's preference fragment must hold exactly five
 * preferences under the expected keys, and every list preference must have values that parse as
 * integers.
 */
package com.lansanix.tools.xqjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansanix.tools.xqjx.activity.GameCgListActivity;
import com.lansanix.tools.xqjx.activity.PlayGameActivity;
import com.lansanix.tools.xqjx.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The level list and the game settings. */
public class LevelListAndSettingsTest extends AppTestSupport {

    @Test
    public void levelListShowsLocksAndOpensOnlyUnlockedLevels() {
        // This must run before the activity is built, because the title asserted next is the name
        // given here.
        PlayGameTest.chooseLevelType("进阶学习");
        GameCgListActivity activity = Robolectric.buildActivity(GameCgListActivity.class).setup().get();
        assertEquals("进阶学习", ((TextView) activity.findViewById(R.id.cg_list_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.cg_list_recycler);
        // Rows are read directly as RecyclerView children, so setup() must already have laid out
        // at least two rows.
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("第2关", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.tv_lock).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_lock).getVisibility());

        // A tap on the locked second row starts nothing, so nextStarted gives null.
        second.performClick();
        assertNull(nextStarted(activity));
        first.performClick();
        Intent started = nextStarted(activity);
        assertEquals(PlayGameActivity.class.getName(), started.getComponent().getClassName());
        // The first level passes its start position as a FEN string in xqstr and its number in
        // xqnum. It is the same mate-in-one position that GameLogicTest plays.
        assertEquals("4k2r1/9/9/2N6/9/9/4C4/9/9/5K3 w", started.getStringExtra("xqstr"));
        assertEquals(1, started.getIntExtra("xqnum", 0));
    }

    @Test
    public void settingsShowTheFivePreferencesWithIntegerListValues() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preferences sit in a PreferenceFragment placed in android.R.id.content, so the
        // fragment is looked up by that container id.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        assertEquals(5, screen.getPreferenceCount());
        int[] keys = {R.string.pref_sound_key, R.string.pref_handicap_key, R.string.pref_who_first_key,
                R.string.pref_piece_style_key, R.string.pref_level_key};
        for (int key : keys) {
            Preference preference = fragment.findPreference(activity.getString(key));
            if (preference instanceof ListPreference) {
                // Parsing each entry value is the check itself: a value that is not an integer
                // throws NumberFormatException and fails the test. Preferences that are not lists
                // skip this step.
                for (CharSequence value : ((ListPreference) preference).getEntryValues()) Integer.parseInt(value.toString());
            }
            // A key with no matching preference gives null here and fails with a
            // NullPointerException.
            assertEquals(activity.getString(key), preference.getKey());
        }
    }
}
