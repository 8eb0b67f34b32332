/*
 * Wraps a SQLite database holding one table whose rows pair an autoincrement id with non-null
 * text. Callers construct the adapter, call open, then insert, select, update or delete rows by
 * id, then close. The data methods use db, which stays null until open runs, so calling them first
 * throws NullPointerException.
 */
package pts.PhoneGap.namespace_zyw2673.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.ref.WeakReference;

public class DBAdapter {

	private static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "db_value";
	private static final String TABLE_NAME_CACHE = "cache";
	private static final int DATABASE_VERSION = 1;

	public static final String KEY_ID = "id";
	public static final String KEY_CONTENT = "content";

	public static final int ROW_HOME = 1;
	public static final int ROW_NEWS = 2;
	public static final int ROW_PDC = 3;
	public static final int ROW_SHOP = 4;
	public static final int ROW_QG = 5;

	/**
	 * With AUTOINCREMENT the first row inserted into an empty table gets id 1 and deleted ids are
	 * not reused, so a ROW_ id that has been deleted cannot get a row back through insert.
	 */
	private static final String CREATE_TABLE_CACHE = "create table "
			+ TABLE_NAME_CACHE + " (" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_CONTENT
			+ " text not null);";

	private WeakReference<Context> contextRef;
	private MyDataBaseHelper dbHelper;
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		contextRef = new WeakReference<Context>(context);
		// The context is still held by the caller here, so get() returns it; the weak reference is
		// not read again.
		dbHelper = new MyDataBaseHelper(contextRef.get());
	}

	public DBAdapter open() throws SQLException {
		// On first use this runs onCreate to build the table; it throws if the database cannot be
		// opened.
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// The check lets close run even when open was never called.
		if (db != null) {
			db.close();
		}
		dbHelper.close();
	}

	public long insert(String content) {
		ContentValues values = new ContentValues();
		values.put(KEY_CONTENT, content);
		// Returns the new row id, or -1 on failure; null content breaks the not null rule and
		// yields -1.
		return db.insert(TABLE_NAME_CACHE, null, values);
	}

	public boolean delete(long rowId) {
		return db.delete(TABLE_NAME_CACHE, KEY_ID + "=" + rowId, null) > 0;
	}

	public Cursor select(long rowId) {
		// Returns a cursor over the content column, empty when no row matches; the caller must
		// close it.
		Cursor cursor = db.query(true, TABLE_NAME_CACHE,
				new String[] { KEY_CONTENT }, KEY_ID + "=" + rowId, null, null,
				null, null, null);
		return cursor;
	}

	public boolean update(String content, long rowId) {
		ContentValues values = new ContentValues();
		values.put(KEY_CONTENT, content);
		// False when no row has that id; update never creates a row.
		return db.update(TABLE_NAME_CACHE, values, KEY_ID + "=" + rowId, null) > 0;
	}

	private static class MyDataBaseHelper extends SQLiteOpenHelper {

		MyDataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_CACHE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The cache is dropped and made again empty; the app fills it anew.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CACHE);
			onCreate(db);
		}

	}
}
