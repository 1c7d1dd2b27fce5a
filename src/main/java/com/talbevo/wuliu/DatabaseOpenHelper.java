/*
 * Opens an SQLite file named by the caller, at version 2 unless another version is given. Creating
 * a new file drops and recreates appconfig, search_log and publish_log. Upgrading only prints a
 * message, so existing files keep their tables when the version rises.
 */
package com.talbevo.wuliu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	public DatabaseOpenHelper(Context context, String name) {
		this(context, name, 2);
	}

	public DatabaseOpenHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factor, int version) {
		super(context, name, factor, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("create a database");
		db.execSQL("DROP TABLE IF EXISTS appconfig");
		db.execSQL("create table appconfig(type TEXT,msg TEXT)");
		db.execSQL("DROP TABLE IF EXISTS search_log");
		db.execSQL("create table search_log(id INTEGER PRIMARY KEY,item TEXT,sort numeric)");
		db.execSQL("DROP TABLE IF EXISTS publish_log");
		db.execSQL("create table publish_log(id INTEGER PRIMARY KEY,type TEXT,item TEXT,sort numeric)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("upgrade a database");
	}
}
