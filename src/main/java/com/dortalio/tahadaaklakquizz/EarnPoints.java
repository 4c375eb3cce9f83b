/*
 * Handles the app's coin rewards. Earn-button flags are kept in the "earncoin" preferences, and
 * the last daily-reward date is kept in the default preferences as a yyyy-MM-dd string. Level,
 * coins and a third field live in the private file thewords.dat as a pipe-separated line.
 * checkRewarded is the entry point: when a day has passed since the stored date, updateCoins reads
 * the file, adds 100 coins and writes it back; then the date is stored again and a dialog is
 * shown.
 */
package com.dortalio.tahadaaklakquizz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EarnPoints {
    public static final String WEBSITE = "Website";
    public static final String FACEBOOK = "Facebook";
    public static final String TWITTER = "Twitter";
    public static final String SHAREAPP = "ShareApp";
    public static final String YOUTUBE = "Youtube";
    public static final String video = "video";

    /**
     * Reads the flag stored under the given key, which is false until setIfEarnButtonClicked has
     * stored one.
     */
    public static Boolean getIfEarnButtonClicked(Context context, String filename) {
        SharedPreferences prefs = context.getSharedPreferences("earncoin", Context.MODE_PRIVATE);
        return prefs.getBoolean(filename, false);
    }

    public static void setIfEarnButtonClicked(Context context, String filename, Boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("earncoin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(filename, value);
        // commit writes synchronously before returning, unlike the apply used for the reward date.
        editor.commit();
    }


    /**
     * Stored-date sentinel meaning no reward date has been recorded yet.
     */
    public static final String DEFAULT_REWARDED_DATE = "-1";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    private static SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPref(context).edit();
    }

    private static void setRewardedDatePref(Context context) {
        // The key is prefixed with the package name, and the value is today's date in DATE_FORMAT.
        getEditor(context).putString(context.getPackageName() + ".PREF_REWARDED_DATE", getCurrentDate()).apply();
    }

    private static String getRewardedDatePref(Context context) {
        return getPref(context).getString(context.getPackageName() + ".PREF_REWARDED_DATE", DEFAULT_REWARDED_DATE);
    }

    private static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);
    }

    private static String getCurrentDate() {
        return formatDate(new Date());
    }

    private static String addDay(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, as for the sentinel "-1", the calendar still holds the current time,
        // so the result is tomorrow.
        c.add(Calendar.DATE, 1);  // number of days to add
        return formatDate(new Date(c.getTimeInMillis()));
    }


    /**
     * A reward is due when today's formatted date is on or after the stored date plus one day, so a
     * skipped day does not stop it. On the first call this only records today.
     */
    private static boolean isRewardedDate(Context context) {
        String rewardedDatePref = getRewardedDatePref(context);
        if (rewardedDatePref.equals(DEFAULT_REWARDED_DATE)) {
            setRewardedDatePref(context);
        }
        String rewardedDate = addDay(rewardedDatePref);
        String currentDate = getCurrentDate();
        // String comparison matches date order here because yyyy-MM-dd is zero-padded: month "09"
        // sorts before "10".
        return rewardedDate.compareTo(currentDate) <= 0;
    }

    /**
     * Reuses the reset dialog layout with its cancel button hidden, so OK, which only dismisses
     * the dialog, is the one action.
     */
    public static void showReward(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.reset_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
        dialog.setTitle(activity.getString(R.string.rewarded));

        TextView txt = dialog.findViewById(R.id.text);
        txt.setText(activity.getString(R.string.rewarded_date));
        dialog.findViewById(R.id.reset_cancel).setVisibility(View.GONE);
        Button ok_btn = dialog.findViewById(R.id.reset_ok);
        ok_btn.setBackgroundResource(R.drawable.help7);
        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }

        });
        dialog.show();
    }

    /**
     * Checks the same file in getFilesDir that readData and writeData open by name.
     */
    public static boolean fileExist(Context c) {
        String path = c.getFilesDir() + File.separator + "thewords.dat";
        File file = new File(path);
        return file.exists();
    }

    /**
     * Lines are joined with no separator. A missing or unreadable file leaves ret empty, and the
     * result is then the one-element array [""].
     */
    public static String[] readData(Context c) {
        String ret = "";
        try {
            InputStream inputStream = c.openFileInput("thewords.dat");


            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (IOException e) {
        }
        // The pipe is escaped because split takes a regular expression, in which a bare | would
        // match the empty string.
        String[] coins = ret.split("\\|");

        return coins;
    }

    public static void writeData(Context c, String value) {
        try {
            // MODE_PRIVATE replaces the whole file, so value must carry every field.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(c.openFileOutput("thewords.dat", Context.MODE_PRIVATE));
            outputStreamWriter.write(value);
            outputStreamWriter.close();
        } catch (IOException e) {
        }
    }

    private static void updateCoins(Context c) {
        String level, coins, rewarded;
        String[] list = readData(c);
        level = "1";
        coins = "25";
        rewarded = "-1";
        int index = 0;
        // Fields are taken only when present. An empty file gives length 1, so the defaults
        // "1|25|-1" hold and become "1|125|-1". A two-field "7|40" keeps rewarded as "-1" and is
        // saved as "7|140|-1".
        if (list.length > 1) {

            level = list[index++];
            coins = list[index++];
        }

        if (list.length > 2)
            rewarded = list[index++];

        int add = 100;
        // The coins field must be a decimal integer, or parseInt throws NumberFormatException.
        int coinCount = Integer.parseInt(coins);
        coinCount += add;
        coins = String.valueOf(coinCount);
        String save = level + "|" + coins + "|" + rewarded;

        writeData(c, save);
    }

    /**
     * Coins are added before the date is stored again, so the next reward is due no sooner than
     * tomorrow's date.
     */
    public static void checkRewarded(Activity context) {
        if (isRewardedDate(context)) {
            updateCoins(context);
            setRewardedDatePref(context);
            showReward(context);
        }
    }
}
