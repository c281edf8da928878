/*
 * Callback receiving a date and time split into fields, plus a typeTime value.
 */
package com.solvito.carrental.broadcastreceiver;

public interface IDateTimeDao {
	public void setTypeTime(int typeTime,int year,int month,int day,int hour,int minute,int second);
}
