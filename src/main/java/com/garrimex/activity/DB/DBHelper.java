/*
 * Names the SQLite file and its schema version, and on first creation builds the t_users table: an
 * autoincrement integer id plus twenty varchar columns, one per user profile field.
 */
package com.garrimex.activity.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		// Arguments are the database file name, the default cursor factory (null) and schema
		// version 6. SQLiteOpenHelper calls onCreate when the file does not exist yet and
		// onUpgrade when the stored version is lower than this one.
		super(context, "dbtest.db", null, 6);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
        // These column names must match the ones DBManger writes in save and update and reads by
        // name in find.
        sb.append("create table ").append("t_users")
          .append("(id integer primary key autoincrement,")
          .append("uid varchar,")
          .append("nickname varchar,")
          .append("face varchar,")
          .append("sex varchar,")
          .append("birthday varchar,")
          .append("phone varchar,")
          .append("money varchar,")
          .append("ispush varchar,")
          .append("address varchar,")
          .append("isremind varchar,")
          .append("sharecode varchar,")
          .append("receiveaddress varchar,")
          .append("receivephone varchar,")
          .append("contactname varchar,")
          .append("collectnum varchar,")
          .append("purchasenum varchar,")
          .append("noreadmessagenum varchar,")
          .append("nogetrebatenum varchar,")
          .append("businessphone varchar,")
          .append("isthreelogin varchar)");
        // Runs once, when the helper first opens a database file that does not exist yet.
        db.execSQL(sb.toString());
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
