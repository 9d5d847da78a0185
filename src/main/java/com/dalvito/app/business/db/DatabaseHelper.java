package com.dalvito.app.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dalvito.app.business.BaseApplication;
import com.dalvito.app.common.UserInfo;
import com.dalvito.app.utils.ConfigurationManager;
import com.dalvito.app.utils.ResourceManager;

import org.apache.log4j.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {

	protected final static Logger Log = Logger.getLogger(DatabaseHelper.class);

	// Database Version
	protected static int VERSION = 1;
	// Database Name
	protected static final String NAME = "EChat";

	/**
	 * The helper and connection are process-wide statics shared by all callers through
	 * openDatabase and closeDatabase.
	 */
	protected static DatabaseHelper intance = null;
	protected static SQLiteDatabase sqlite = null;

	/**
	 * Every constructor path stores the context statically, and getContext and onUpgrade read it
	 * from there.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		DatabaseHelper.context = context;
	}

	private static Context context;

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * Opens the named file with the current VERSION.
	 */
	public DatabaseHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public DatabaseHelper(Context context) {
		this(context, NAME, VERSION);
	}

	public static SQLiteDatabase getDatabase() {
		return sqlite;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * This counts opens not yet matched by a close. closeApplicationDatabase resets it to 0.
	 */
	private static Integer publicDataOpenCounter = 0;

	/**
	 * Each call adds one to the open counter, even when the connection already exists. Callers are
	 * expected to pair each call with closeDatabase. Any exception is logged and the current
	 * sqlite value, possibly null, is returned.
	 */
	public static SQLiteDatabase openDatabase() {
		try {
			// 数据库打开次数计数
			publicDataOpenCounter++;
			// 首次使用时创建实例
			if (intance == null) {
				context = BaseApplication.getInstance();
				// There is one database file per account, e.g. "EChat-<account>.db". The name is
				// fixed when the helper is first created, and changes only after
				// closeApplicationDatabase clears the instance.
				String dbName = NAME + "-" + UserInfo.getAccount() + ".db";

				// The manifest meta value overrides the default version. A value that is not an
				// Integer fails the cast, is logged, and leaves VERSION unchanged.
				Object version = ConfigurationManager.getMetaValue(context, "database_version");
				if (version != null) {
					try {
						// 读取数据库版本
						VERSION = (Integer) version;
					} catch (Exception ex) {
						Log.error("数据库版本获取失败,将启用默认版本号:1;", ex);
					}
				}

				intance = new DatabaseHelper(context, dbName, VERSION);
			}

			if (sqlite == null) {
				sqlite = intance.getWritableDatabase();
			}
			// 是否已打开
			if (!sqlite.isOpen()) {
				sqlite = intance.getWritableDatabase();
				Log.info("数据库连接已打开...");
			}
		} catch (Exception e) {
			Log.error("数据库连接打开失败：", e);
		}
		return sqlite;
	}

	/**
	 * Each close takes one from the counter; the close that brings it to 0 closes the connection
	 * and returns true. For example, after two opens the first close makes the counter 1 and
	 * returns false, and the second makes it 0, closes the connection and returns true.
	 */
	public static Boolean closeDatabase() {
		Boolean result = false;
		if (publicDataOpenCounter > 0) {
			publicDataOpenCounter--;
		}
		if (publicDataOpenCounter == 0) {
			try {
				if (sqlite != null && sqlite.isOpen()) {
					sqlite.close();
					Log.info("数据库连接已关闭...");
				}
				result = true;
			} catch (Exception e) {
				Log.error("数据库连接关闭失败：", e);
			}
		}
		return result;
	}

	/**
	 * Drops every outstanding open at once, closes the connection and clears the helper, so the
	 * next openDatabase builds a new helper with the current account's file name.
	 */
	public static void closeApplicationDatabase() {
		publicDataOpenCounter = 0;
		intance = null;
		if (sqlite != null && sqlite.isOpen()) {
			sqlite.close();
			Log.info("数据库连接已关闭...");
		}
	}

	// 是否打开
	public static Boolean isOpenDatabase() {
		// True only while a connection exists and is still open.
		return sqlite != null && sqlite.isOpen() ? true : false;
	}

	/**
	 * Only one handler is kept, and setting a new one replaces the old. It must be set before the
	 * first openDatabase for its onCreate or onUpgrade to run when the file is created or
	 * upgraded.
	 */
	private static OnDatabaseCustomHalder onDatabaseCustomHalder = null;

	public static void setOnDatabaseCustomHalder(OnDatabaseCustomHalder databaseCustomHalder) {
		onDatabaseCustomHalder = databaseCustomHalder;
	}

	/**
	 * All tables are created in one try block. If one statement fails, the tables after it and the
	 * custom handler are not run; the error is logged and rethrown, so the open fails, nothing is
	 * committed and the next open creates the tables again. Square brackets let names like group,
	 * user and c_group.org be used as identifiers.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// ----+
			// C_ORG |
			// ----+
			// -id : TEXT PRIMARY KEY NOT NULL
			// -name : TEXT NOT NULL
			// -shortname : TEXT NOT NULL
			// -orgType : INTEGER NULL
			// -province : TEXT NULL
			// -city : TEXT NULL
			// -verif : INTEGER NULL
			// -innerCode : TEXT NULL
			// -isEnable : INTEGER NOT NULL default 1
			// -counter : INTEGER NULL
			db.execSQL("CREATE TABLE [c_org] (" + "[id] TEXT  NOT NULL PRIMARY KEY," + "[name] TEXT NOT NULL,"
					+ "[shortname] TEXT NOT NULL," + "[orgType] INTEGER NULL," + "[province] TEXT NULL,"
					+ "[city] TEXT NULL," + "[verif] INTEGER NULL," + "[innerCode] TEXT NULL,"
					+ "[isEnable] INTEGER NOT NULL default 1," + "[counter] INTEGER NULL)");

			// ----+
			// C_GROUP.ORG |
			// ----+
			// -id : TEXT PRIMARY KEY NOT NULL
			// -name : TEXT NOT NULL
			// -org : TEXT NOT NULL
			// -handler : INT8 NULL
			// -parent : TEXT NOT NULL
			// -innerCode : TEXT NOT NULL
			// -counter : INTEGER NULL
			db.execSQL("CREATE TABLE [c_group.org] (" + "[id] TEXT  NOT NULL PRIMARY KEY,"
					+ "[name] TEXT NOT NULL," + "[org] TEXT NOT NULL," + "[handler] INT8 NULL,"
					+ "[parent] TEXT NOT NULL," + "[innerCode] TEXT NOT NULL," + "[counter] INTEGER NULL)");

			// ----+
			// C_GROUP_MINE |
			// ----+
			// -id : TEXT  NOT NULL PRIMARY KEY
			// -name : TEXT NOT NULL
			// -parent : TEXT NOT NULL
			// -innerCode : TEXT NOT NULL
			// -counter : INTEGER NULL
			db.execSQL("CREATE TABLE [c_group_mine] (" + "[id] TEXT  NOT NULL PRIMARY KEY,"
					+ "[name] TEXT NOT NULL," + "[parent] TEXT NOT NULL," + "[innerCode] TEXT NOT NULL,"
					+ "[counter] INTEGER NULL)");

			// ----+
			// C_CONTACTS |
			// ----+
			// -id : TEXT NOT NULL
			// -name : TEXT NOT NULL
			// -alias : TEXT NULL
			// -pinyin : TEXT NOT NULL
			// -spell : TEXT NOT NULL
			// -janeSpell : TEXT NOT NULL
			// -keywords : TEXT NOT NULL
			// -state : INTEGER NOT NULL
			// -cid : TEXT NULL
			// -isStar : INTEGER NULL
			// -signature : TEXT NULL
			// -sex : INTEGER NOT NULL
			// -region : TEXT NULL
			// -isEnable : INTEGER NOT NULL default 1
			// -attributes : TEXT NULL
			// -phone : TEXT NULL
			// -email : TEXT NULL
			// -head : TEXT NULL
			// -org : TEXT NOT NULL
			db.execSQL("CREATE TABLE [c_contacts] (" + "[id] TEXT  NOT NULL PRIMARY KEY," + "[name] TEXT NOT NULL,"
					+ "[alias] TEXT NULL," + "[pinyin] TEXT NOT NULL," + "[spell] TEXT NOT NULL,"
					+ "[janeSpell] TEXT NOT NULL," + "[keywords] TEXT NOT NULL," + "[state] INTEGER NOT NULL,"
					+ "[cid] TEXT NULL," + "[isStar] INTEGER NULL," + "[signature] TEXT NULL," + "[sex] INTEGER NOT NULL,"
					+ "[region] TEXT NULL," + "[isEnable] INTEGER NOT NULL default 1," + "[attributes] TEXT NULL,"
					+ "[phone] TEXT NULL," + "[email] TEXT NULL," + "[head] TEXT NULL," + "[org] TEXT NOT NULL)");

			// ----+
			// C_GROUP_CONTACTS |
			// ----+
			// -group : TEXT NOT NULL
			// -user : TEXT NOT NULL
			// -innerCode : TEXT NOT NULL
			db.execSQL("CREATE TABLE [c_group_contacts] (" + "[group] TEXT  NOT NULL,"
					+ "[user] TEXT  NOT NULL," + "[innerCode] TEXT  NOT NULL,"
					+ "constraint pk_contactsGroup primary key ([group],[user]))");

			// ----+
			// C_SESSION |
			// ----+
			// -sid : TEXT NOT NULL
			// -title : TEXT NOT NULL
			// -subtitle : TEXT NOT NULL
			// -scope : TEXT NOT NULL
			// -originator : TEXT NOT NULL
			// -newMsgCount : INTEGER NULL
			// -type : INTEGER NULL
			// -state : INTEGER NULL
			// -timestamp : DATETIME NULL
			db.execSQL("CREATE TABLE [c_session] (" + "[sid] TEXT  NOT NULL PRIMARY KEY," + "[title] TEXT NOT NULL,"
					+ "[subtitle] TEXT NOT NULL," + "[scope] TEXT NOT NULL," + "[originator] TEXT NOT NULL,"
					+ "[newMsgCount] INTEGER NULL," + "[type] INTEGER NULL," + "[state] INTEGER NULL,"
					+ "[timestamp] DATETIME NULL)");

			// -----+
			// C_MSG |
			// -----+
			// -msgid : INT8 NOT NULL
			// -sid : TEXT NOT NULL
			// -uid : TEXT NOT NULL
			// -direction : INTEGER NOT NULL
			// -type : INTEGER NOT NULL
			// -msgtype : TEXT NOT NULL
			// -content : TEXT
			// -timestamp : DATETIME NOT NULL
			// -status : INTEGER NOT NULL
			db.execSQL("CREATE TABLE [c_msg] (" + "[msgid] INT8  NOT NULL PRIMARY KEY," + "[sid] TEXT NOT NULL,"
					+ "[uid] TEXT NOT NULL," + "[direction] INTEGER NOT NULL," + "[type] INTEGER NOT NULL,"
					+ "[msgtype] TEXT NOT NULL," + "[content] TEXT NULL," + "[status] INTEGER NOT NULL,"
					+ "[timestamp] DATETIME NOT NULL)");

			// ----+
			// C_APP |
			// ----+
			// -id : INT8 NOT NULL
			// -name : TEXT NOT NULL
			// -remark : TEXT NOT NULL
			// -introduce : TEXT NOT NULL
			// -notallowcancel : INTEGER NOT NULL
			// -vi : TEXT NULL
			// -menu : TEXT NULL
			// -mode : INTEGER NOT NULL
			// -interestCount : INTEGER NULL
			// -visitCount : INTEGER NULL
			// -location : TEXT NULL
			// -aptype : INTEGER NULL
			// -ap_url : TEXT NULL
			// -ap_token : TEXT NULL
			// -ap_address : TEXT NULL
			// -ap_port : INTEGER NULL
			db.execSQL("CREATE TABLE [c_app] (" + "[id] INT8  NOT NULL PRIMARY KEY," + "[name] TEXT NOT NULL,"
					+ "[remark] TEXT NOT NULL," + "[introduce] TEXT NOT NULL," + "[notallowcancel] INTEGER NOT NULL,"
					+ "[vi] TEXT NULL," + "[menu] TEXT NULL," + "[mode] INTEGER NOT NULL," + "[interestCount] INTEGER NULL,"
					+ "[visitCount] INTEGER NULL," + "[location] TEXT NULL," + "[aptype] INTEGER NULL,"
					+ "[ap_url] TEXT NULL," + "[ap_token] TEXT NULL," + "[ap_address] TEXT NULL,"
					+ "[ap_port] INTEGER NULL)");

			// ----+
			// C_INIT_DATA |
			// ----+
			// 初始群组
			db.execSQL("insert into c_group_mine(id,name,parent,counter,innerCode) values(0,'我的联系人',-1,0,'0')");
			// Seed groups form a tree. Group 0 is the root, with parent -1 and innerCode '0'.
			// Group 1 is its child, so its innerCode is the path '0-1'.
			db.execSQL("insert into c_group_mine(id,name,parent,counter,innerCode) values(1,'朋友',0,0,'0-1')");

			// ----+
			// C_QUN |
			// ----+
			// -id : INTEGER NOT NULL
			// -type : INTEGER NOT NULL
			// -title : VARCHAR NULL
			// -head : TEXT NOT NULL
			// -createtime : LONG NOT NULL
			// -state : INTEGER NOT NULL
			// -timestamp : LONG NOT NULL
			// -joinable : INTEGER NULL
			// -touristable : INTEGER NULL
			// -dongtaiable : INTEGER NULL
			// -commentsable : INTEGER NULL
			// -commendsable : INTEGER NULL
			// -dongtaiableUser : TEXT NULL
			// -admins : TEXT NULL
			// -status : VARCHAR NULL
			// -location : VARCHAR NULL
			// -member : VARCHAR NULL
			// -banners : TEXT NOT NULL
			// -bulletin : TEXT NULL
			// -founder : TEXT NULL
			// -showfounder : INTEGER NULL
			// -menus : TEXT NOT NULL
			// -buttons : TEXT NULL
			// -links : TEXT NULL
			// -topDongtai : TEXT NULL
			db.execSQL("CREATE TABLE [c_qun] (" + "[id] INTEGER NOT NULL PRIMARY KEY," + "[type] INTEGER NOT NULL,"
					+ "[title] VARCHAR NULL," + "[head] TEXT NOT NULL," + "[createtime] LONG NOT NULL,"
					+ "[state] INTEGER NOT NULL," + "[timestamp] LONG NOT NULL," + "[joinable] INTEGER NULL,"
					+ "[touristable] INTEGER NULL," + "[dongtaiable] INTEGER NULL," + "[commentsable] INTEGER NULL,"
					+ "[commendsable] INTEGER NULL," + "[dongtaiableUser] TEXT NULL," + "[admins] TEXT NULL,"
					+ "[status] VARCHAR NULL," + "[location] VARCHAR NULL," + "[member] VARCHAR NULL,"
					+ "[banners] TEXT NOT NULL," + "[bulletin] TEXT NULL," + "[founder] TEXT NULL,"
					+ "[showfounder] INTEGER NULL," + "[menus] TEXT NOT NULL," + "[buttons] TEXT NULL,"
					+ "[links] TEXT NULL," + "[topDongtai] TEXT NULL)");

			// ----+
			// c_qun_dongtai |
			// ----+
			// -msgid : NOT NULL PRIMARY KEY
			// -timestamp : INTEGER NOT NULL
			// -sid : VARCHAR NOT NULL
			// -msgtype : VARCHAR NOT NULL
			// -content : VARCHAR NOT NULL
			// -fromuser : TEXT NOT NULL
			// -commenttype : INTEGER NULL
			// -comments : VARCHAR NULL
			// -commended : INTEGER NOT NULL
			// -read : INTEGER NOT NULL
			// -commends : VARCHAR NULL
			// -latlang : VARCHAR NULL
			// -count_comments : INTEGER NULL
			// -count_commends : INTEGER NULL
			// -count_forward : INTEGER NULL
			// -count_read : INTEGER NULL
			db.execSQL("CREATE TABLE [c_qun_dongtai] (" + "[msgid] NOT NULL PRIMARY KEY," + "[timestamp] INTEGER NOT NULL,"
					+ "[sid] VARCHAR NOT NULL," + "[msgtype] VARCHAR NOT NULL," + "[content] VARCHAR NOT NULL,"
					+ "[fromuser] TEXT NOT NULL," + "[commenttype] INTEGER NULL," + "[comments] VARCHAR NULL,"
					+ "[commended] INTEGER NOT NULL," + "[read] INTEGER NOT NULL," + "[commends] VARCHAR NULL,"
					+ "[latlang] VARCHAR NULL," + "[count_comments] INTEGER NULL," + "[count_commends] INTEGER NULL,"
					+ "[count_forward] INTEGER NULL," + "[count_read] INTEGER NULL)");

			// ----+
			// C_DONGTAI |
			// ----+
			// -sid : INTEGER NOT NULL PRIMARY KEY
			// -timestamp : INTEGER NOT NULL
			// -msgid : VARCHAR NOT NULL
			// -msgtype : VARCHAR NOT NULL
			// -content : VARCHAR NOT NULL
			// -fromuser : TEXT NOT NULL
			// -commenttype : INTEGER NULL
			// -comments : VARCHAR NULL
			// -commended : INTEGER NOT NULL
			// -commends : VARCHAR NULL
			// -latlang : VARCHAR NULL
			// -count_comments : INTEGER NULL
			// -count_commends : INTEGER NULL
			// -count_forward : INTEGER NULL
			// -count_read : INTEGER NULL
			db.execSQL("CREATE TABLE [c_dongtai] (" + "[sid] INTEGER NOT NULL PRIMARY KEY," + "[timestamp] INTEGER NOT NULL,"
					+ "[msgid] VARCHAR NOT NULL," + "[msgtype] VARCHAR NOT NULL," + "[content] VARCHAR NOT NULL,"
					+ "[fromuser] TEXT NOT NULL," + "[commenttype] INTEGER NULL," + "[comments] VARCHAR NULL,"
					+ "[commended] INTEGER NOT NULL," + "[commends] VARCHAR NULL," + "[latlang] VARCHAR NULL,"
					+ "[count_comments] INTEGER NULL," + "[count_commends] INTEGER NULL," + "[count_forward] INTEGER NULL,"
					+ "[count_read] INTEGER NULL)");

			// ----+
			// C_COMMENT |
			// ----+
			// -commentId : VARCHAR  NOT NULL PRIMARY KEY
			// -contentId : VARCHAR NOT NULL
			// -contentType : INTEGER NOT NULL
			// -msgId : VARCHAR NOT NULL
			// -msgContainerId : VARCHAR NULL
			// -commentTo : VARCHAR NULL
			// -commentType : INTEGER NULL
			// -commentText : VARCHAR NULL
			// -commenterId : LONG NULL
			// -commenterName : VARCHAR NULL
			// -commenterHead : TEXT NULL
			// -latlang : VARCHAR NULL
			// -timestamp : LONG NOT NULL
			db.execSQL("CREATE TABLE [c_comment] (" + "[commentId] VARCHAR  NOT NULL PRIMARY KEY,"
					+ "[contentId] VARCHAR NOT NULL," + "[contentType] INTEGER NOT NULL," + "[msgId] VARCHAR NOT NULL,"
					+ "[msgContainerId] VARCHAR NULL," + "[commentTo] VARCHAR NULL," + "[commentType] INTEGER NULL,"
					+ "[commentText] VARCHAR NULL," + "[commenterId] LONG NULL," + "[commenterName] VARCHAR NULL,"
					+ "[commenterHead] TEXT NULL," + "[latlang] VARCHAR NULL," + "[timestamp] LONG NOT NULL)");

			// ----+
			// c_stranger |
			// ----+
			// -id : LONG NOT NULL PRIMARY KEY
			// -name : NVARCHAR NOT NULL
			// -alias : NVARCHAR NULL
			// -pinyin : VARCHAR NOT NULL
			// -spell : VARCHAR NOT NULL
			// -region : VARCHAR NULL
			// -signature : NVARCHAR NULL
			// -sex : INTEGER NOT NULL
			// -phone : VARCHAR NOT NULL
			// -email : VARCHAR NULL
			// -attributes : VARCHAR NOT NULL
			// -head : VARCHAR NULL
			// -org : VARCHAR NULL
			// -janeSpell : VARCHAR NULL
			// -state : VARCHAR NULL
			// -isStar : VARCHAR NULL
			// -cid : VARCHAR NULL
			// -keywords : VARCHAR NULL
			db.execSQL("CREATE TABLE [c_stranger] (" + "[id] LONG NOT NULL PRIMARY KEY," + "[name] NVARCHAR NOT NULL,"
					+ "[alias] NVARCHAR NULL," + "[pinyin] VARCHAR NOT NULL," + "[spell] VARCHAR NOT NULL,"
					+ "[region] VARCHAR NULL," + "[signature] NVARCHAR NULL," + "[sex] INTEGER NOT NULL,"
					+ "[phone] VARCHAR NOT NULL," + "[email] VARCHAR NULL," + "[attributes] VARCHAR NOT NULL,"
					+ "[head] VARCHAR NULL," + "[org] VARCHAR NULL," + "[janeSpell] VARCHAR NULL,"
					+ "[state] VARCHAR NULL," + "[isStar] VARCHAR NULL," + "[cid] VARCHAR NULL,"
					+ "[keywords] VARCHAR NULL)");

			// ----+
			// c_my_comment |
			// ----+
			// -commentId : VARCHAR  NOT NULL PRIMARY KEY
			// -contentId : VARCHAR NOT NULL
			// -contentType : INTEGER NOT NULL
			// -msgId : VARCHAR NOT NULL
			// -msgContainerId : VARCHAR NULL
			// -commentTo : VARCHAR NULL
			// -commentType : INTEGER NULL
			// -commentText : VARCHAR NULL
			// -commenterId : LONG NULL
			// -commenterName : VARCHAR NULL
			// -commenterHead : TEXT NULL
			// -latlang : VARCHAR NULL
			// -status : INTEGER NULL
			// -timestamp : LONG NOT NULL
			db.execSQL("CREATE TABLE [c_my_comment] (" + "[commentId] VARCHAR  NOT NULL PRIMARY KEY,"
					+ "[contentId] VARCHAR NOT NULL," + "[contentType] INTEGER NOT NULL," + "[msgId] VARCHAR NOT NULL,"
					+ "[msgContainerId] VARCHAR NULL," + "[commentTo] VARCHAR NULL," + "[commentType] INTEGER NULL,"
					+ "[commentText] VARCHAR NULL," + "[commenterId] LONG NULL," + "[commenterName] VARCHAR NULL,"
					+ "[commenterHead] TEXT NULL," + "[latlang] VARCHAR NULL," + "[status] INTEGER NULL,"
					+ "[timestamp] LONG NOT NULL)");

			// ----+
			// c_enum |
			// ----+
			// -id : VARCHAR  NOT NULL PRIMARY KEY
			// -value : VARCHAR NOT NULL
			// -name : VARCHAR NOT NULL
			// -spell : VARCHAR NULL
			// -type : VARCHAR NOT NULL
			// -description : VARCHAR NULL
			// -status : INTEGER NOT NULL
			// -sortby : VARCHAR NULL
			db.execSQL("CREATE TABLE [c_enum] (" + "[id] VARCHAR  NOT NULL PRIMARY KEY," + "[value] VARCHAR NOT NULL,"
					+ "[name] VARCHAR NOT NULL," + "[spell] VARCHAR NULL," + "[type] VARCHAR NOT NULL,"
					+ "[description] VARCHAR NULL," + "[status] INTEGER NOT NULL," + "[sortby] VARCHAR NULL)");

			// c_collections
			db.execSQL("CREATE TABLE [c_collections] (" + "[id] VARCHAR  NOT NULL PRIMARY KEY,"
					+ "[type] VARCHAR NOT NULL," + "[content] VARCHAR NOT NULL," + "[createTime] LONG NOT NULL,"
					+ "[timestamp] LONG NOT NULL," + "[times] INTEGER NOT NULL)");

			// The custom handler runs after all base tables and seed rows exist, so its own tables
			// may refer to them.
			if (onDatabaseCustomHalder != null) {
				onDatabaseCustomHalder.onCreate(db);
			}
		} catch (Exception e) {
			Log.error("基础数据表创建失败：", e);
			throw e;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String fileNameTemplate = "update/sql/update-{version}.sql";
		String versionName = "";
		String fileName = "";
		String sqlOut = "";

		String sqlContent = null;

		// Logs how many steps will run, e.g. oldVersion 2 and newVersion 5 means 3 upgrade files.
		Log.warn("/------------【数据库升级开始】：oldVersion:" + oldVersion + ";newVersion" + newVersion + ";将要进行:"
				+ (newVersion - oldVersion) + "个版本的SQL升级.");
		try {
			Log.warn("【准备开启数据库升级事务】");
			// 开启事务
			db.beginTransaction();

			Log.warn("【数据库升级事务开启成功】");

			// Runs update-{version}.sql for each version from oldVersion up to newVersion - 1. For
			// example, 2 to 4 runs update-2.sql, then update-3.sql, in that order, so each file
			// must assume the schema left by the one before it.
			for (int version = oldVersion; version < newVersion; version++) {
				versionName = String.valueOf(version);

				fileName = fileNameTemplate.replace("{version}", versionName);
				// A missing or empty file gives no SQL for that step. The step is skipped and
				// still logged as upgraded, so a version number needs no file when its schema does
				// not change.
				sqlContent = ResourceManager.getConfigAssetsFile(context, fileName);
				if (!TextUtils.isEmpty(sqlContent)) {
					Log.warn("【数据库历史版本号】： " + versionName + ";需要更新的sql为：" + sqlContent);
					// The file is split on every ';'. A semicolon inside a string literal or a
					// trigger body would split that statement too, so each piece must be a
					// complete statement on its own.
					String[] strSqls = sqlContent.split(";");
					for (int i = 0; i < strSqls.length; i++) {
						sqlOut = strSqls[i].trim();
						// Blank pieces, such as the text after the final ';', are skipped so
						// execSQL is never given an empty statement.
						if (!TextUtils.isEmpty(sqlOut)) {
							db.execSQL(sqlOut);
						}
					}
				}
				Log.warn("【历史版本号为】:" + versionName + "的数据库升级成功,数据文件：" + fileName);
			}

			// The custom handler runs inside the same transaction, after all file steps. Its
			// changes commit or roll back together with them.
			if (onDatabaseCustomHalder != null) {
				onDatabaseCustomHalder.onUpgrade(db, oldVersion, newVersion);
			}

			Log.warn("【准备提交数据库升级事务】");
			// This is only reached if every statement and the handler succeeded. Any exception
			// skips it, so endTransaction in finally rolls back the whole multi-version upgrade,
			// not just the failing step.
			db.setTransactionSuccessful();

			Log.warn("【数据库升级事务提交成功】");

		} catch (Exception e) {
			// The exception is logged and rethrown, so the open fails and the file keeps its old
			// version. versionName, fileName and sqlOut still hold the step that was running when
			// it failed.
			Log.error("【数据库更新失败】：(历史版本号：" + versionName + ";升级文件：" + fileName + ";更新sql:" + sqlOut + ")", e);
			throw e;
		} finally {
			db.endTransaction();

			Log.warn("/------------【数据库升级完毕】");
		}
	}

	// 自定义数据库由用户自行实现
	public interface OnDatabaseCustomHalder {
		// on create tables
		public void onCreate(SQLiteDatabase db);

		// on upgrade sql
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}
}
