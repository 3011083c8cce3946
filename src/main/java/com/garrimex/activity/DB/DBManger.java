/*
 * Stores and reads the user profile rows in t_users through DBHelper. Each method opens a database
 * from the helper, runs one statement with bound arguments, then closes it, so no connection is
 * kept between calls. update first asks getCount and falls back to save on an empty table. On a
 * table that has never held a row, that insert gets id 1, which is the row update writes.
 */
package com.garrimex.activity.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrimex.entities.UserInfo;

public class DBManger {
	
	 /**
	  * Created once per manager; each method gets a fresh database handle from it.
	  */
	 private DBHelper dbHelper;
	
	 public DBManger(Context context) {
		  this.dbHelper = new DBHelper(context);
	 }
	
	 /**
	  * 添加
	  * @param userInfo
	  */
	 public void save(UserInfo userInfo) {
	  SQLiteDatabase db = dbHelper.getWritableDatabase();
	  // The twenty placeholders are bound in array order, so the getter order below must follow
	  // the column list exactly, or values land in the wrong columns.
	  db.execSQL("insert into t_users (uid,nickname,face,sex,birthday,phone,money,ispush,address" +
	  		",isremind,sharecode,receiveaddress,receivephone,contactname,collectnum,purchasenum,noreadmessagenum,nogetrebatenum," +
	  		"businessphone,isthreelogin)" +
	  		" values(?,?,?,?,?,?,?,?,?," +
	  		"?,?,?,?,?,?,?,?,?,?,?)",
	  		new Object[] { 	  		
				  userInfo.getUid(), 
				  userInfo.getNickname(), 
				  userInfo.getFace(), 
				  userInfo.getSex(),
				  userInfo.getBirthday(), 
				  userInfo.getPhone(), 
				  userInfo.getMoney(),
				  userInfo.getIspush(), 
				  userInfo.getAddress(),
				  userInfo.getIsremind(),
				  userInfo.getSharecode(), 
				  userInfo.getReceiveaddress(), 
				  userInfo.getReceivephone(), 
				  userInfo.getContactname(), 
				  userInfo.getCollectnum(), 
				  userInfo.getPurchasenum(), 
				  userInfo.getNoreadmessagenum(), 
				  userInfo.getNogetrebatenum(),
				  userInfo.getBusinessphone(),
				  userInfo.getIsthreelogin()});
	 
	  // Closing here means the next call opens the database again through the helper.
	  db.close();
	 }
	 
	
	 /**
	  * 删除
	  * 
	  * @param id
	  */
	 public void delete(Integer id) {
	  // id must not be null, since it is turned into a string with toString.
	  SQLiteDatabase db = dbHelper.getWritableDatabase();
	  db.execSQL("delete from t_users where id=?",
	    new Object[] { id.toString() });
	  db.close();
	 }
	
	 /*
	  * 修改
	  */
	 public void update(UserInfo userInfo) {
	  // getCount opens and closes its own handle before this method opens one for the update.
	  if (getCount() == 0) {
	   save(userInfo);
	   return;
	  }
	  SQLiteDatabase db = dbHelper.getWritableDatabase();
	  // The where clause is fixed at id=1, so this always rewrites the first inserted row,
	  // whatever the UserInfo holds.
	  db.execSQL("update t_users set uid=?,nickname=?,face=?,sex=?,birthday=?,phone=?,money=?,ispush=?,address=?,isremind=?,sharecode=?,receiveaddress=?,receivephone=?,contactname=?,collectnum=?,purchasenum=?,noreadmessagenum=?,nogetrebatenum=?,businessphone=?,isthreelogin=? "
	    + "where id=1",
	    new Object[] { 
				  userInfo.getUid(), 
				  userInfo.getNickname(), 
				  userInfo.getFace(), 
				  userInfo.getSex(),
				  userInfo.getBirthday(), 
				  userInfo.getPhone(), 
				  userInfo.getMoney(),
				  userInfo.getIspush(), 
				  userInfo.getAddress(),
				  userInfo.getIsremind(),
				  userInfo.getSharecode(), 
				  userInfo.getReceiveaddress(), 
				  userInfo.getReceivephone(), 
				  userInfo.getContactname(), 
				  userInfo.getCollectnum(), 
				  userInfo.getPurchasenum(), 
				  userInfo.getNoreadmessagenum(), 
				  userInfo.getNogetrebatenum(),
				  userInfo.getBusinessphone(),
				  userInfo.getIsthreelogin()

	    });
	 
	  db.close();
	 }
	 
	 /*
	  * 查询
	  */
	 public UserInfo find(Integer id) {
	  // Stays null when no row has this id, so callers get null for an unknown id.
	  UserInfo userInfo = null;
	  SQLiteDatabase db = dbHelper.getReadableDatabase();
	  Cursor cursor = db.rawQuery("select * from t_users where id=?",
	    new String[] { id.toString() });
	  // moveToFirst is false on an empty result. id is the primary key, so at most one row matches
	  // and only that row is read.
	  if (cursor.moveToFirst()) {
		  userInfo = new UserInfo();
		  // Columns are looked up by name, so the column order returned by select * does not
		  // matter.
		  userInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
		  userInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
		  userInfo.setFace(cursor.getString(cursor.getColumnIndex("face")));
		  userInfo.setSex(cursor.getString(cursor.getColumnIndex("sex")));
		  userInfo.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
		  userInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
		  userInfo.setMoney(cursor.getString(cursor.getColumnIndex("money")));
		  userInfo.setIspush(cursor.getString(cursor.getColumnIndex("ispush")));
		  userInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
		  userInfo.setIsremind(cursor.getString(cursor.getColumnIndex("isremind")));
		  userInfo.setSharecode(cursor.getString(cursor.getColumnIndex("sharecode")));
		  userInfo.setReceiveaddress(cursor.getString(cursor.getColumnIndex("receiveaddress")));
		  userInfo.setReceivephone(cursor.getString(cursor.getColumnIndex("receivephone")));
		  userInfo.setContactname(cursor.getString(cursor.getColumnIndex("contactname")));
		  userInfo.setCollectnum(cursor.getString(cursor.getColumnIndex("collectnum")));
		  userInfo.setPurchasenum(cursor.getString(cursor.getColumnIndex("purchasenum")));
		  userInfo.setNoreadmessagenum(cursor.getString(cursor.getColumnIndex("noreadmessagenum")));
		  userInfo.setNogetrebatenum(cursor.getString(cursor.getColumnIndex("nogetrebatenum")));
		  userInfo.setBusinessphone(cursor.getString(cursor.getColumnIndex("businessphone")));
		  userInfo.setIsthreelogin(cursor.getString(cursor.getColumnIndex("isthreelogin")));
	  }
	  db.close();
	  return userInfo;
	 }
	
	 /**
	  * Returns the number of rows in t_users; update uses it to choose between inserting and
	  * updating.
	  */
	 public long getCount() {
	  SQLiteDatabase db = dbHelper.getReadableDatabase();
	  Cursor cursor = db.rawQuery("select count(*) from t_users ", null);
	  // count(*) always yields exactly one row, so this move succeeds even on an empty table,
	  // where the value is 0.
	  cursor.moveToFirst();
	  db.close();
	  return cursor.getLong(0);
	 }
}
