/*
 * Static helpers that convert between Date objects, formatted strings and numeric stamps, and
 * measure the gap between two times. Formatting goes through formateDateToString, which turns a
 * null date or a rejected pattern into an empty string. Parsing goes through the two-argument
 * stringToDate, which turns empty input or a parse failure into null, and the one-argument
 * stringToDate retries it with several patterns. Every SimpleDateFormat is created inside the call
 * that uses it, so no formatter state is shared between calls or threads.
 */
package com.solvito.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UtilDate {

	/**
	 * All constants are SimpleDateFormat patterns. DATE_TIME_EN has no separators, which is what
	 * lets getDateLong read its output back as a number.
	 */
	public static String DATEANDTIME_EN = "yyyy-MM-dd HH:mm:ss.SSS"; // 日期和时间
	public static String SOMEDATEANDTIME_EN = "yyyy-MM-dd HH:mm:ss"; // 日期和时间
	public static String SOMEDATEANDTIME_EN1 = "yyyy-MM-dd HH:mm"; // 日期和时间
	public static String DATE_EN = "yyyy-MM-dd"; // 日期
	public static String DATEANDTIME_CN = "yyyy年MM月dd日  HH:mm"; // 日期和时间
	public static String SOMEDATEANDTIME_CN = "MM月dd日  HH:mm"; // 日期和时间
	public static String DATE_CN = "yyyy年MM月dd日"; // 日期
	public static String TIME_EN = "HH:mm:ss"; // 时间
	public static String TIME_WITHOUT_SECOND_EN = "HH:mm"; // 时间
	public static String MONTH_DAY_CN = "MM月dd日"; // 日期
	public static String DATE_TIME_EN = "yyyyMMddHHmmss"; // 日期
	
	
	public static long getDateLong(Date date) {
		// The fields run from year down to second with fixed widths, so for four-digit years
		// numeric order equals time order. For example, 14:05:09 ends the number with the digits
		// 140509.
		String startDateVal = formateDateToString(date,UtilDate.DATE_TIME_EN);
		return Long.valueOf(startDateVal);
	}
	
	public static long getDateLong(String dateStr) {
		// Only the seconds-precision pattern is accepted here. A string without seconds yields a
		// null date, and formatting that null gives an empty string.
		Date date = stringToDate(dateStr,UtilDate.SOMEDATEANDTIME_EN);
		String startDateVal = formateDateToString(date,UtilDate.DATE_TIME_EN);
		return Long.valueOf(startDateVal);
	}

	public UtilDate() {
		
	}
	
	public static String getNewTime(String format) {
		   // Each call builds a fresh formatter because SimpleDateFormat instances are not safe to
		   // share across threads.
		   SimpleDateFormat sdf = new SimpleDateFormat(format);
		   return sdf.format(new java.util.Date());
	}
	
	public static String getDateDisplay(Date date1) {
		String s = "";
		if (date1 == null) {
			return "";
		}
		String today = formateDateToString(new Date(),UtilDate.DATE_EN);
		String date = formateDateToString(date1,UtilDate.DATE_EN);
		// Zero-padded yyyy-MM-dd strings compare lexically in date order. Today or any later day
		// shows only HH:mm, and an earlier day shows month and day instead.
		if(date.compareTo(today) >= 0){
			s =formateDateToString(date1,UtilDate.TIME_WITHOUT_SECOND_EN);
		}else{
			s = formateDateToString(date1,UtilDate.MONTH_DAY_CN);
		}
		
		return s;
	}
	
	public static int compareDates(Date date1,Date date2) {
		int ret = 0;
		// Subtracting the epoch milliseconds and taking the sign gives -1, 0 or 1. Neither
		// argument may be null.
		long r = date1.getTime() - date2.getTime();
		if(r > 0) {
			ret = 1;
		}else if(r < 0) {
			ret = -1;
		}
		return ret;
	}

	public static String formateDateToString(Date date) {
		return date == null ? "" : formateDateToString(date,SOMEDATEANDTIME_EN1);
	}

	public static String formateDateToString(Date date,String patten) {
		String s = "";
		if (date != null) {
			try {
				// A malformed pattern makes the SimpleDateFormat constructor throw, and the catch
				// turns that into an empty string.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patten);
				s = simpleDateFormat.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	public static Date stringToDate(String str_date) {
		Date date = null;
		if (UtilString.isEmpty(str_date)) {
			return null;
		}
		// The most detailed pattern must come first. DateFormat.parse does not need to consume the
		// whole string, so trying yyyy-MM-dd first would succeed on a full timestamp and drop its
		// time part.
		date = stringToDate(str_date, SOMEDATEANDTIME_EN);
		if(date == null)
			date = stringToDate(str_date, SOMEDATEANDTIME_EN1);
		if(date == null)
			date = stringToDate(str_date, DATE_EN);
		return date;
	}

	public static Date stringToDate(String str_date, String pattern) {
		Date date = null;
		if (UtilString.isEmpty(str_date)) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			// The parser is lenient by default, so out-of-range fields roll over instead of
			// failing.
			date = sdf.parse(str_date);
		} catch (ParseException e) {
			date = null;
		}
		return date;
	}

	public static String getTime() {
		return formateDateToString(new Date(), TIME_EN);
	}
	
	public static String getDate() {
		return formateDateToString(new Date(), DATE_EN);
	}
	
	public static int getAge(Date birthday) {
		Calendar cal = Calendar.getInstance();
		// Only the year fields are subtracted, so month and day are ignored: a birthday in
		// December of last year counts as age 1 in January.
		int year = cal.get(Calendar.YEAR);
		
		cal.setTime(birthday);
		int byear = cal.get(Calendar.YEAR);
		int age = year - byear;
		if ( age < 0 ) {
			// A birth year later than the current year is reported as 99 rather than as a negative
			// age.
			age = 99;
		}
		return age;
	}
	
	/**
	 * 
	 * @param date
	 *            原正日
	 * @param day
	 *            加算数
	 * @return
	 */
	public static Date addDay(Date date, int day) {
		// Calendar.add carries into larger fields, so one day added to a month's last day lands on
		// the next month's first. A negative count moves backwards.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, day);
		return cal.getTime();
	}

	/**
	 * 
	 * @param date
	 *            原時間
	 * @param hour
	 *            加算された時間
	 * @return
	 */
	public static Date addHour(Date date, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// HOUR_OF_DAY arithmetic crosses midnight, so 23:00 plus 2 hours becomes 01:00 on the next
		// day.
		cal.add(Calendar.HOUR_OF_DAY, hour);
		return cal.getTime();
	}
	
	//获取月份和天数
	@SuppressLint("SimpleDateFormat") 
	public static String getMonthAndDay(String sendDate){
		  // Input must match yyyy-MM-dd HH:mm. Only the month and day of the parsed value are
		  // written back out.
		  SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
          Date senddate1=null;
          
      try {
    	  senddate1 = sdf.parse(sendDate);
      } catch (ParseException e) {
          e.printStackTrace();
      }
		  DateFormat format = new SimpleDateFormat("MM月dd日");   		  
		  return format.format(senddate1);
	}
	
	//把时间字符串从一种格式转换为另一种格式
	public static String timestringToOtherTimestring(String sendDate,String startTimeString,String endTimeString){
		// The first pattern parses sendDate and the second formats the result, so any pattern pair
		// can be converted.
		SimpleDateFormat sdf= new SimpleDateFormat(startTimeString);
        Date senddate1=null;
        
    try {
  	  senddate1 = sdf.parse(sendDate);
    } catch (ParseException e) {
        e.printStackTrace();
    }
		  DateFormat format = new SimpleDateFormat(endTimeString);   		  
		  return format.format(senddate1);
	}
	
	//时 分
	@SuppressLint("SimpleDateFormat") 
	public static String getHourAndMinute(String sendDate){
		
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date senddate1=null;
        
    try {
  	  senddate1 = sdf.parse(sendDate);
    } catch (ParseException e) {
        e.printStackTrace();
    }
		  DateFormat format = new SimpleDateFormat("HH:mm");   		  
		  return format.format(senddate1);
	}
	
	@SuppressLint("SimpleDateFormat") 
	public static String getStringUtil(String sendDate) {
		// Re-formatting normalises the text: a one-digit month or day parsed here comes back
		// zero-padded.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        Date senddate1=null;
        
    try {
  	  senddate1 = sdf.parse(sendDate);
    } catch (ParseException e) {
        e.printStackTrace();
    }     
    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");     
    return format.format(senddate1);
	}
	
	//时间比较
	public static String getCompareTime(String endDates,String starts){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String s="";
        try {
            Date d1 = df.parse(starts);
            Date d2 = df.parse(endDates);
            
            // The result is starts minus endDates, truncated toward zero. For example, 1 day 2
            // hours 5 minutes (93,900,000 ms) gives "1@2@5", while -90 minutes gives "0@-1@-30",
            // so every part carries the sign.
            long diff = d1.getTime() - d2.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
            System.out.println(""+days+"天"+hours+"小时"+minutes+"分");
           
            s=days+"@"+hours+"@"+minutes;
        } 
        catch (Exception e) {
        	
        }
        // An empty string means a string failed to parse or was null.
        return s;
	}
	
	public static boolean getCompareTimeBoolean(String endDates,String starts){
		boolean b=false;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = df.parse(starts);
            Date d2 = df.parse(endDates);
            
            long diff = d1.getTime() - d2.getTime();
            // Only the date parts are compared. The result is true when starts falls at least one
            // whole day after endDates, and false on a parse failure.
            long days = diff / (1000 * 60 * 60 * 24);
           
         if((int)days>0){
        	 b=true;
         }
        } 
        catch (ParseException e) {
        	
        }
        return b;
	}
	
    //时间比较,Map返回，天、时、分
    public static Map<String,String> getCompareTimeReturnMap(String endDates,String starts){
    	Map<String,String> ret = new HashMap<String,String>();
            DateFormat df = new SimpleDateFormat(SOMEDATEANDTIME_EN1);
            try {
                Date d1 = df.parse(starts);
                Date d2 = df.parse(endDates);
                
                // Same split as getCompareTime, stored under the keys days, hours and minutes. The
                // map stays empty when either string fails to parse.
                long diff = d1.getTime() - d2.getTime();
                long days = diff / (1000 * 60 * 60 * 24);
                long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
                long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
               ret.put("days", ""+days);
               ret.put("hours", ""+hours);
               ret.put("minutes", ""+minutes);
            } 
            catch (Exception e) {
            	
            }
            return ret;
    	 
    }

	

}
