/*
 * Robolectric tests of DatabaseHelper's per-account SQLite file. Opening creates the file in the
 * app's database directory, named after the account set in UserInfo, with its tables, seeded rows
 * and version 2, and an older version-1 file is upgraded. Repeated opens share one handle, so only
 * the close matching the last open closes it. A custom create or upgrade hook that fails makes the
 * open fail and leaves the file's version unchanged. setUp and tearDown call
 * closeApplicationDatabase around each test, so no handle carries over from one test to the next.
 */
package com.dalvito.app.business.db;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalvito.app.common.UserInfo;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Closes any handle a previous test left open, so the next openDatabase builds one for
        // this test's account instead of reusing another account's.
        DatabaseHelper.closeApplicationDatabase();
        // The account picks the file name: with this account the path checked below ends in
        // EChat-13800000001.db.
        UserInfo.setAccount("13800000001");
    }

    @After
    public void tearDown() {
        DatabaseHelper.closeApplicationDatabase();
        // Clears the static custom handler that the failing-create test sets; left in place, it
        // would run on every later create.
        DatabaseHelper.setOnDatabaseCustomHalder(null);
    }

    /**
     * Runs a query that yields a single number, such as a count(*), and returns it as a long.
     */
    private static long count(SQLiteDatabase db, String sql) {
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    @Test
    public void openingCreatesTheAccountDatabaseWithItsTables() {
        SQLiteDatabase db = DatabaseHelper.openDatabase();
        assertEquals(app.getDatabasePath("EChat-13800000001.db").getPath(), db.getPath());
        // In LIKE the underscore matches any one character, so 'c_%' counts every table whose name
        // starts with c and has at least two characters.
        assertEquals(16, count(db, "select count(*) from sqlite_master where type='table' and name like 'c_%'"));
        // The create step is expected to seed two rows in c_group_mine.
        assertEquals(2, count(db, "select count(*) from c_group_mine"));
        assertEquals(2, db.getVersion());
    }

    @Test
    public void aHigherVersionRunsTheUpdateSql() {
        // Writes a version-1 file by hand that already holds c_org, so openDatabase takes the
        // upgrade path from 1 to 2 instead of the create path.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("EChat-13800000001.db"), null);
        old.execSQL("create table [c_org] ([id] TEXT)");
        old.setVersion(1);
        old.close();
        SQLiteDatabase db = DatabaseHelper.openDatabase();
        assertEquals(2, db.getVersion());
        // c_collections existing shows the upgrade SQL ran, and the open still succeeded although
        // c_org was already there.
        assertEquals(1, count(db, "select count(*) from sqlite_master where name='c_collections'"));
    }

    @Test
    public void theCloseMatchingTheLastOpenClosesAndAnotherAccountOpensItsOwnFile() {
        // Two opens return the same handle, so the first close returns false and leaves it open;
        // only the second returns true and closes it.
        assertSame(DatabaseHelper.openDatabase(), DatabaseHelper.openDatabase());
        assertFalse(DatabaseHelper.closeDatabase());
        assertTrue(DatabaseHelper.isOpenDatabase());
        assertTrue(DatabaseHelper.closeDatabase());
        assertFalse(DatabaseHelper.isOpenDatabase());

        // Drops the handle so the next open reads the newly set account.
        DatabaseHelper.closeApplicationDatabase();
        UserInfo.setAccount("13800000002");
        assertEquals(app.getDatabasePath("EChat-13800000002.db").getPath(), DatabaseHelper.openDatabase().getPath());

        // A helper given an explicit name uses that file instead of the account-based one; the
        // test closes this database directly.
        SQLiteDatabase named = new DatabaseHelper(app, "named.db").getWritableDatabase();
        assertEquals(app.getDatabasePath("named.db").getPath(), named.getPath());
        named.close();
    }

    /** A custom table that clashes with a base one fails the create or upgrade; the file keeps its version. */
    @Test
    public void aFailingCreateOrUpgradeFailsTheOpenAndKeepsTheVersion() {
        // Both hooks create c_org, which the base schema or the version-1 file made below already
        // holds, so the statement throws an SQLException.
        DatabaseHelper.setOnDatabaseCustomHalder(new DatabaseHelper.OnDatabaseCustomHalder() {
            @Override public void onCreate(SQLiteDatabase db) { db.execSQL("create table [c_org] ([id] TEXT)"); }
            @Override public void onUpgrade(SQLiteDatabase db, int from, int to) { onCreate(db); }
        });
        File file = app.getDatabasePath("custom.db");
        // With from 0 the file is deleted and reopened empty at version 0, taking the create path;
        // with from 1 it is given c_org and version 1, taking the upgrade path.
        for (int from = 0; from < 2; from++) {
            file.delete();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            if (from == 1) {
                old.execSQL("create table [c_org] ([id] TEXT)");
                old.setVersion(1);
            }
            old.close();
            try {
                new DatabaseHelper(app, "custom.db", 2).getWritableDatabase();
                // Only reached if the open succeeded; an SQLException from the hook's duplicate
                // table is the expected outcome and is swallowed below.
                fail("opened at version " + from);
            } catch (SQLException expected) {
            }
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            // The version stays at from, 0 or 1, so the failed step did not mark the file as
            // version 2.
            assertEquals(from, db.getVersion());
            db.close();
        }
    }
}
