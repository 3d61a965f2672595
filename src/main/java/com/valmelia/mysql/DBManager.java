/*
 * Stores favourites in a SQLite table "person" inside save.db. The constructor opens a writable
 * database and creates the table on first use. add inserts each entry, query reads them all back
 * in the order they were added, and delete removes every row with a given myid. The database stays
 * open until closeDB is called.
 */
package com.valmelia.mysql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏数据库。
 */
public class DBManager {

	private final SQLiteDatabase db;

	public DBManager(Context context) {
		// The table is created only when save.db is first made; onUpgrade changes nothing.
		db = new SQLiteOpenHelper(context, "save.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS person (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "title TEXT, content TEXT, url TEXT, myid TEXT, img TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public void add(List<Person> persons) {
		for (Person p : persons) {
			ContentValues values = new ContentValues();
			values.put("title", p.title);
			values.put("content", p.content);
			values.put("url", p.url);
			values.put("myid", p.myid);
			values.put("img", p.img);
			// Rows are inserted one at a time and nothing checks for an existing myid, so the same
			// item can be stored twice.
			db.insert("person", null, values);
		}
	}

	public List<Person> query() {
		List<Person> persons = new ArrayList<Person>();
		Cursor c = db.query("person", new String[] { "title", "content", "url", "myid", "img" },
				null, null, null, null, "_id");
		while (c.moveToNext()) {
			// The column indexes follow the projection above: title, content, url, myid, img.
			persons.add(new Person(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
		}
		c.close();
		return persons;
	}

	public boolean delete(String myid) {
		// Returns true when at least one row matched; every row with that myid is removed at once.
		return db.delete("person", "myid = ?", new String[] { myid }) > 0;
	}

	public void closeDB() {
		// Once closed, this manager cannot be used again; a new DBManager opens the file again.
		db.close();
	}
}
