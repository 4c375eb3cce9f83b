/*
 * Checks DBHelper against the bundled puzzle database. newInstance should hand back one shared
 * helper whose store is a file named puzzle.db in a databases folder. getLevel and randomLevel
 * should fill a Level, or leave its fields null when no row fits. Marking levels shown should
 * lower the left count until resetData restores it.
 */
package com.dortalio.tahadaaklakquizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * DBHelper keeps one store per process, so each test starts from resetData and holds whichever
 * test, here or elsewhere, made the store first.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    /** Rows in src/main/assets/puzzle.db. */
    private static final int ROWS = 5;

    private DBHelper dbHelper;

    @Before
    public void setUp() {
        // The same helper and store come back on every call, so marks left by an earlier test
        // would otherwise survive into this one.
        dbHelper = DBHelper.newInstance(RuntimeEnvironment.getApplication());
        // Without this reset, the counts asserted against ROWS would fail whenever an earlier test
        // had marked a level shown.
        dbHelper.resetData();
    }

    @Test
    public void firstUseCopiesTheAssetIntoOneStore() {
        // A second call must return the very same object, not a fresh helper over the same file.
        assertSame(dbHelper, DBHelper.newInstance(RuntimeEnvironment.getApplication()));
        File file = new File(dbHelper.getReadableDatabase().getPath());
        assertEquals("puzzle.db", file.getName());
        assertEquals("databases", file.getParentFile().getName());
        assertTrue(file.exists());
        assertEquals(ROWS, dbHelper.getLeftLevelsCount());
    }

    @Test
    public void getLevelFindsTheRowById() {
        Level level = dbHelper.getLevel(2);
        assertEquals("2", level.getLevelId());
        assertEquals("What has hands but cannot clap?", level.getQuestion());

        // Id 99 is past the five rows: the expected result is a Level with null fields, not null
        // or an exception, so callers must check the fields.
        Level unknown = dbHelper.getLevel(99);
        assertNull(unknown.getLevelId());
        assertNull(unknown.getQuestion());
    }

    @Test
    public void randomLevelGivesOnlyRowsNotYetShown() {
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < ROWS; i++) {
            Level level = dbHelper.randomLevel();
            assertNotNull(level.getQuestion());
            // add returns false on a repeat, so a level handed out twice fails here; after five
            // rounds every row has been shown once.
            assertTrue(seen.add(level.getLevelId()));
            dbHelper.setLevelShown(level.getLevelId());
        }
        // With all five marked, randomLevel still returns a Level object, only an empty one.
        Level none = dbHelper.randomLevel();
        assertNull(none.getLevelId());
        assertNull(none.getQuestion());
    }

    @Test
    public void shownLevelsLowerTheCountUntilReset() {
        assertEquals(ROWS, dbHelper.getLeftLevelsCount());
        dbHelper.setLevelShown("1");
        dbHelper.setLevelShown("3");
        assertEquals(ROWS - 2, dbHelper.getLeftLevelsCount());
        // An unknown id changes nothing, so the count stays at 3 (5 - 2).
        dbHelper.setLevelShown("99");
        assertEquals(ROWS - 2, dbHelper.getLeftLevelsCount());
        dbHelper.resetData();
        assertEquals(ROWS, dbHelper.getLeftLevelsCount());
    }
}
