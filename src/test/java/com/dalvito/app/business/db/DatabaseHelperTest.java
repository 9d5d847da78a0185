package com.dalvito.app.business.db;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dalvito.app.common.UserInfo;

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
        DatabaseHelper.closeApplicationDatabase();
        UserInfo.setAccount("13800000001");
    }

    @After
    public void tearDown() {
        DatabaseHelper.closeApplicationDatabase();
    }

    private static long count(SQLiteDatabase db, String sql) {
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    @Test
    public void openingCreatesTheAccountDatabaseWithItsTables() {
        SQLiteDatabase db = DatabaseHelper.openDatabase();
        assertEquals(app.getDatabasePath("EChat-13800000001.db").getPath(), db.getPath());
        assertEquals(16, count(db, "select count(*) from sqlite_master where type='table' and name like 'c_%'"));
        assertEquals(2, count(db, "select count(*) from c_group_mine"));
        assertEquals(2, db.getVersion());
    }

    @Test
    public void aHigherVersionRunsTheUpdateSql() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("EChat-13800000001.db"), null);
        old.execSQL("create table [c_org] ([id] TEXT)");
        old.setVersion(1);
        old.close();
        SQLiteDatabase db = DatabaseHelper.openDatabase();
        assertEquals(2, db.getVersion());
        assertEquals(1, count(db, "select count(*) from sqlite_master where name='c_collections'"));
    }

    @Test
    public void theCloseMatchingTheLastOpenClosesAndAnotherAccountOpensItsOwnFile() {
        assertSame(DatabaseHelper.openDatabase(), DatabaseHelper.openDatabase());
        assertFalse(DatabaseHelper.closeDatabase());
        assertTrue(DatabaseHelper.isOpenDatabase());
        assertTrue(DatabaseHelper.closeDatabase());
        assertFalse(DatabaseHelper.isOpenDatabase());

        DatabaseHelper.closeApplicationDatabase();
        UserInfo.setAccount("13800000002");
        assertEquals(app.getDatabasePath("EChat-13800000002.db").getPath(), DatabaseHelper.openDatabase().getPath());

        SQLiteDatabase named = new DatabaseHelper(app, "named.db").getWritableDatabase();
        assertEquals(app.getDatabasePath("named.db").getPath(), named.getPath());
        named.close();
    }
}
