/*
 * Stores and reads order numbers through the OrdersDB helper. insert writes each order's number as
 * a row id, listAll rebuilds OrderDetail objects holding only that number, and delete empties the
 * table. After closeDB the helper is null, so any later call throws NullPointerException.
 */
package com.solvito.carrental.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvito.model.OrderDetail;

import java.util.ArrayList;
import java.util.List;

public class OrdersDBOperator {
	private OrdersDB db;
	
	public OrdersDBOperator(Context context) {
		db = new OrdersDB(context);
	}
	
	public void insert(List<OrderDetail> orders) {
		SQLiteDatabase sd = db.getWritableDatabase();
		int len = orders.size();
		for(int i = 0; i<len; i++) {
			OrderDetail order = orders.get(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put("id", order.getOrderNo());
			// SQLiteDatabase.insert returns -1 rather than throwing when the id already exists, so
			// that order is skipped. The name column stays null.
			sd.insert(OrdersDB.TABLE_NAME, null, contentValues);
		}
	}
	
	public ArrayList<OrderDetail> listAll() {
		SQLiteDatabase sd = db.getWritableDatabase();
		Cursor c = sd.query(OrdersDB.TABLE_NAME, null, null, null, null, null, null);
		ArrayList<OrderDetail> orders = new ArrayList<OrderDetail>();
		while(c.moveToNext()) {
			OrderDetail order = new OrderDetail();
			order.setOrderNo(c.getString(c.getColumnIndex("id")));
			orders.add(order);
		}
		c.close();
		return orders;
	}
	
	public void delete() {
		SQLiteDatabase sd = db.getWritableDatabase();
		try {
			sd.delete(OrdersDB.TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void closeDB() {
		if(db!=null) {
			db.close();
			db = null;
		}
	}

}
