package com.dortalio.tahadaaklakquizz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Launcher: grants the daily reward, then shows a level not yet shown, starting over once every
 * level has been shown.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EarnPoints.checkRewarded(this);

        DBHelper dbHelper = DBHelper.newInstance(this);
        // The reset must come before picking. Once every level is shown, randomLevel returns a
        // Level whose fields are null, and that null would reach setLevelShown and setText.
        if (dbHelper.getLeftLevelsCount() == 0) {
            dbHelper.resetData();
        }
        Level level = dbHelper.randomLevel();
        dbHelper.setLevelShown(level.getLevelId());
        ((TextView) findViewById(R.id.question)).setText(level.getQuestion());
    }
}
