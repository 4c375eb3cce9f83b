/*
 * Checks EarnPoints' daily reward, its coin record file and its per-key button flags on a bare
 * Activity. The reward date sits in the default shared preferences under the package name plus
 * ".PREF_REWARDED_DATE", written in EarnPoints.DATE_FORMAT. Tests backdate it to make a reward
 * due. They read the record back as the "|"-separated fields readData returns.
 */
package com.dortalio.tahadaaklakquizz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EarnPointsTest {
    private Activity activity;
    private SharedPreferences prefs;
    private String dateKey;

    @Before
    public void setUp() {
        // setup() drives the activity through its start-up callbacks, so the reward dialog has a
        // live activity to show on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The key must match the one EarnPoints uses, or the backdated writes below would be
        // invisible to checkRewarded.
        dateKey = activity.getPackageName() + ".PREF_REWARDED_DATE";
    }

    /**
     * Formats today shifted by offset days, for example -1 for yesterday, in the pattern
     * EarnPoints uses, so the stored strings compare equal; the fixed locale keeps the text from
     * varying with the default locale.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat(EarnPoints.DATE_FORMAT, Locale.ENGLISH).format(c.getTime());
    }

    @Test
    public void dailyRewardIsGivenOnceTheNextDay() {
        // With no date stored yet, only today's date should be recorded: no coin file and no
        // dialog.
        EarnPoints.checkRewarded(activity);
        assertEquals(day(0), prefs.getString(dateKey, null));
        assertFalse(EarnPoints.fileExist(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // A date of yesterday makes the reward due; with no record yet the expected result is
        // level 1, 125 coins, -1.
        prefs.edit().putString(dateKey, day(-1)).commit();
        EarnPoints.checkRewarded(activity);
        assertArrayEquals(new String[]{"1", "125", "-1"}, EarnPoints.readData(activity));
        assertEquals(day(0), prefs.getString(dateKey, null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rewarded), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.rewarded_date),
                ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.reset_cancel).getVisibility());
        // reset_cancel is hidden, so reset_ok is the one button, and it closes the dialog.
        dialog.findViewById(R.id.reset_ok).performClick();
        assertFalse(dialog.isShowing());

        // A second check on the same day leaves the record as it was and shows no new dialog.
        EarnPoints.checkRewarded(activity);
        assertArrayEquals(new String[]{"1", "125", "-1"}, EarnPoints.readData(activity));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dailyRewardKeepsTheStoredLevel() {
        // A record of "3|40" has no third field; the reward keeps level 3, raises the coins from
        // 40 to 140 and adds -1.
        EarnPoints.writeData(activity, "3|40");
        prefs.edit().putString(dateKey, day(-1)).commit();
        EarnPoints.checkRewarded(activity);
        assertArrayEquals(new String[]{"3", "140", "-1"}, EarnPoints.readData(activity));
    }

    @Test
    public void dailyRewardIsGivenAfterASkippedDay() {
        // Two days back also counts, so any earlier date makes the reward due, not only yesterday.
        prefs.edit().putString(dateKey, day(-2)).commit();
        EarnPoints.checkRewarded(activity);
        assertArrayEquals(new String[]{"1", "125", "-1"}, EarnPoints.readData(activity));
        assertEquals(day(0), prefs.getString(dateKey, null));
    }

    @Test
    public void coinRecordIsWrittenAndReadBack() {
        assertFalse(EarnPoints.fileExist(activity));
        // With no file, readData returns one empty string rather than null or an empty array.
        assertArrayEquals(new String[]{""}, EarnPoints.readData(activity));
        EarnPoints.writeData(activity, "2|30|-1");
        assertTrue(EarnPoints.fileExist(activity));
        assertArrayEquals(new String[]{"2", "30", "-1"}, EarnPoints.readData(activity));
    }

    @Test
    public void earnButtonFlagsAreKeptPerKey() {
        // Flags start false, and setting WEBSITE leaves FACEBOOK unset.
        assertFalse(EarnPoints.getIfEarnButtonClicked(activity, EarnPoints.WEBSITE));
        EarnPoints.setIfEarnButtonClicked(activity, EarnPoints.WEBSITE, true);
        assertTrue(EarnPoints.getIfEarnButtonClicked(activity, EarnPoints.WEBSITE));
        assertFalse(EarnPoints.getIfEarnButtonClicked(activity, EarnPoints.FACEBOOK));
    }
}
