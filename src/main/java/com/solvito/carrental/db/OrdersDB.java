/*
 * SQLite helper for database "accounts_db" at schema version 1. On first open it creates the
 * accounts table with a text primary-key id and a name column.
 */
package com.solvito.carrental.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrdersDB extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "accounts_db";
	public static final String TABLE_NAME = "accounts";
	
	/**
	 * "if not exists" keeps creation from failing when the table is already there.
	 */
	private static final String CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME + "(id varchar(25) primary key,name varchar(25));";
	
	public OrdersDB(Context context){
		super(context, DB_NAME, null, 1);
	}
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
