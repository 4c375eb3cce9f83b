/*
 * Launches MainActivity repeatedly and checks that each launch shows one of the five stored
 * questions. None may repeat until all have been shown. Once nothing is left, a further launch
 * still shows a known question.
 */
package com.dortalio.tahadaaklakquizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * Starts the app as its launcher does; the README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Building the full activity runs onCreate, which picks a level and marks it shown. The
     * question is printed and returned.
     */
    private static String start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String question = ((TextView) activity.findViewById(R.id.question)).getText().toString();
        System.out.println("MainActivity shows: " + question);
        return question;
    }

    @Test
    public void eachStartShowsAnotherQuestionUntilAllAreShown() {
        DBHelper dbHelper = DBHelper.newInstance(RuntimeEnvironment.getApplication());
        // The store is shared with other tests, so it is reset to leave every level unshown at the
        // start.
        dbHelper.resetData();
        Set<String> questions = new HashSet<>();
        // Gathering ids 1 to 5 relies on the rows having exactly those ids.
        for (int id = 1; id <= 5; id++) {
            questions.add(dbHelper.getLevel(id).getQuestion());
        }

        Set<String> shown = new HashSet<>();
        for (int i = 0; i < questions.size(); i++) {
            String question = start();
            assertTrue(questions.contains(question));
            assertTrue(shown.add(question));
        }
        // After five launches no level is left, so the sixth launch must go through the reset in
        // onCreate before it picks a question.
        assertEquals(0, dbHelper.getLeftLevelsCount());
        assertTrue(questions.contains(start()));
    }
}
