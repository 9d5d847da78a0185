/*
 * Gives one lazily created DBApp, built on the first getInstance call and returned again
 * afterwards.
 */
package com.dalvito.app.business.db;

import org.apache.log4j.Logger;

public class DBApp extends DBbase {

	private static final Logger Log = Logger.getLogger(DBApp.class);
	private static DBApp INSTANCE = null;

	public static DBApp getInstance()
	{
        if (INSTANCE == null) {  
        	INSTANCE = new DBApp();  
        }
		return INSTANCE;
		
	}
	 
}
