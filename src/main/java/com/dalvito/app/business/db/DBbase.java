/*
 * Holds the Context taken from DatabaseHelper at construction, a null database handle and the app
 * table name for subclasses.
 */
package com.dalvito.app.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBbase {
	
	protected  Context context = null;
	protected SQLiteDatabase sqliteDatabase = null;
	protected String tableApp = "[app]";
	protected DBbase() {
		context = DatabaseHelper.getContext();
	}
}
