/*
 * Callback through which clients style individual calendar day cells, given each cell view and its
 * date.
 */
package com.solvito.carrental.activity.calendar;

import java.util.Date;

/**
 * Allows the client to specify custom styling on days in the calendar.
 * 
 */
public interface CalendarCellDecorator {
	public void decorate(CalendarCellView cellView, Date date);
}
