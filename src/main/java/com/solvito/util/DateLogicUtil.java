/*
 * Checks car delivery and return times against the current time, a daily service window given as
 * start and end hour and minute, and a two-hour minimum for both lead time and rental length. The
 * check methods return an empty string when a choice is acceptable and otherwise a message for the
 * user. They build on isInTimeRange, is2HourLater, sameDay and formatTime. Only the hour and
 * minute are compared with the window, so the date part never affects isInTimeRange.
 */
package com.solvito.util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateLogicUtil {
	
	
	/**
	 * The cases are tested in order: a delivery in the past, then one less than two hours away,
	 * then the early-morning and late-night cases, which are reached only when the earlier checks
	 * pass.
	 */
	public static String takeTimeCheck(Calendar takeCarC,int startHour,int startMinutes,int endHour,int endMinutes){
		String announceString = "";
		Calendar c = Calendar.getInstance();
		
		if(c.equals(takeCarC)){
			announceString = "您选择的送车时间离现在已不到2小时，您需要提前至少2小时预订车辆，请您重新选择送车时间。";	
		}else{
			if(takeCarC.before(c)){//取车时间根本不是可选的，因为早于当前时间
				announceString = "您选择的送车时间早于当前时间，请您重新调整送车还车时间。";	
			}else{

			if(DateLogicUtil.is2HourLater(c, takeCarC )){
				// endC and startC are the window's end and start on the delivery date, cloned so
				// that takeCarC itself is not changed.
				Calendar endC = (Calendar) takeCarC.clone();
				endC.set(Calendar.HOUR_OF_DAY, endHour);
				endC.set(Calendar.MINUTE, endMinutes);

				
				Calendar startC = (Calendar) takeCarC.clone();
				startC.set(Calendar.HOUR_OF_DAY, startHour);
				startC.set(Calendar.MINUTE, startMinutes);
				
				// Example: window 8:00 to 20:00, now 6:30, delivery 9:30 the same day. The
				// delivery is over two hours away but only 1.5 hours after 8:00, so the message
				// names 8点 and 10点.
				if(DateLogicUtil.sameDay(c, takeCarC) && c.before(startC)){
					if(!DateLogicUtil.is2HourLater(startC, takeCarC)){
						String startTime = DateLogicUtil.formatTime(startHour, startMinutes,0);
						String added2HourStartTime = DateLogicUtil.formatTime(startHour, startMinutes,2);
						announceString = "由于我们的工作人员需要时间处理您的订单，您在早上"+startTime+"以前只能预订早上"+added2HourStartTime+"以后送车的服务，请您重新选择送车时间。";	
					}
				}else{
					// Shifting now by one day puts it on the delivery date when delivery is
					// tomorrow, so comparing it with endC tests whether the current time of day is
					// past the window's end.
					c.add(Calendar.DAY_OF_MONTH, 1);
					if(DateLogicUtil.sameDay(c, takeCarC) && c.after(endC)     //取车时间已在表格中不可选（因为在当日营业结束时间之后）
							&& !DateLogicUtil.is2HourLater(startC, takeCarC)){//第二天车也不够2小时
						String added2HourStartTime = DateLogicUtil.formatTime(startHour, startMinutes,2);
						String endTime = DateLogicUtil.formatTime(endHour, endMinutes,0);
						announceString = "由于我们的工作人员需要时间处理您的订单，您在晚上"+endTime+"以后只能预订第二天早上"+added2HourStartTime+"以后送车的服务，请您重新选择送车时间。";	
					}
				}

			}else{//送车时间离现在不到2小时
				announceString = "您选择的送车时间离现在已不到2小时，您需要提前至少2小时预订车辆，请您重新选择送车时间。";	
			}
			
			}
		}
		return announceString;
	}
	
	/**
	 * Maps the hour strings 13 to 23 to their 12-hour form; any other string gives null.
	 */
	public static String get24Hour12HourFormat(String time){
        HashMap< String, String > map = new HashMap<String, String>();
        map.put("13", "1");
        map.put("14", "2");
        map.put("15", "3");
        map.put("16", "4");
        map.put("17", "5");
        map.put("18", "6");
        map.put("19", "7");
        map.put("20", "8");
        map.put("21", "9");
        map.put("22", "10");
        map.put("23", "11");       
        return map.get(time);
	}
	
	/**
	 * Example: formatTime(20, 5, 0) gives "8点05分", and formatTime(8, 0, 2) gives "10点"; sums above
	 * 12 are turned into 12-hour form.
	 */
	public static String formatTime(int hour, int minutes,int addHour){

    	String hourStr = "";
		hourStr = (hour+addHour) + "";
		if (hour+addHour > 12)// in case of 24 hour format error
			hourStr = get24Hour12HourFormat(hourStr);
		String time = "";
		if(minutes!=0){
			String mstr;
			String formatMinutes = minutes + "";
			if (minutes < 10)
				formatMinutes = 0 + formatMinutes;
			mstr = formatMinutes + "分";
			time = hourStr + "点" + mstr;
		}else{
			time = hourStr + "点";
		}
		return time;
	}
	
	//验证体验券是否可用
	public static String checkQuanTime(Calendar takeCarC,
			Calendar sendCarC,Calendar quanFirstTime,Calendar quanLastTime,String mLastDay_geshi,String mFirstDay_geshi,int startHour,int startMinutes,int endHour,int endMinutes,boolean isFinalPay){
		String announceString = "";
		Calendar now = Calendar.getInstance();

		boolean isInRange;
		
			// The coupon's validity dates are compared only when both times fall inside the daily
			// window.
			isInRange = DateLogicUtil.isInTimeRange(takeCarC, sendCarC , startHour, startMinutes, endHour, endMinutes,isFinalPay);
			
		
		if(isInRange){
			// A delivery exactly equal to either coupon bound is accepted, since before and after
			// are strict.
			if(takeCarC.before(quanFirstTime) ||takeCarC.after(quanLastTime)){
				announceString = "您选择的送车时间不在团车券的有效期内，此团车券的有效期为"+mFirstDay_geshi+"至"+mLastDay_geshi+"。请您重新选择。";
			}
		}else{
			String startTime = formatTime(startHour, startMinutes,0);
			String endTime = formatTime(endHour, endMinutes,0);
			announceString = "我们只提供送车和还车时间在早上"+startTime+"至晚上" +
					endTime+"之间的服务，请您重新调整送还车时间。";

		}
		
		
		return announceString;
	}
	//验证时间
	public static String checkTime(Calendar takeCarC,
			Calendar sendCarC,int startHour,int startMinutes,int endHour,int endMinutes,boolean isFinalPay){
		String announceString = "";
		Calendar now = Calendar.getInstance();

		boolean isInRange;
		
			isInRange = DateLogicUtil.isInTimeRange(takeCarC, sendCarC , startHour, startMinutes, endHour, endMinutes,isFinalPay);
		
		// The return must be at least two hours after delivery, not in the past, and at least two
		// hours from now; equal times get the minimum-rental message.
		if(isInRange){
			 if( sendCarC.equals(takeCarC) ){
				announceString = "我们需要2小时起租。您的用车时间不到2小时，请您重新调整送还车时间。";	
			}else{
				if(sendCarC.before(takeCarC)){
				
					announceString = "您选择的还车时间早于送车时间，请您重新调整送车还车时间。";	
				}else{
					
				if(DateLogicUtil.is2HourLater(takeCarC, sendCarC )){
					if(sendCarC.before(now)){//还车时间不能早于当前时间
						announceString = "还车时间不能早于当前时间，请您重新选择还车时间。";	
					}else{
						if(!DateLogicUtil.is2HourLater(now, sendCarC )){
							announceString = "您选择的还车时间离现在已不到2小时，您需要提前至少2小时预订还车时间，请您重新选择还车时间。";	
						}
					}

				}else{//这里若还车时间间隔少于2小时，需要提示无法预定车辆。
					announceString = "我们需要2小时起租。您的用车时间不到2小时，请您重新调整送还车时间。";	
				}
				
			}
			}
		}else{
			String startTime = formatTime(startHour, startMinutes,0);
			String endTime = formatTime(endHour, endMinutes,0);
			
			announceString = "我们只提供送车和还车时间在早上"+startTime+"至晚上" +
					endTime+"之间的服务，请您重新调整送还车时间。";
		}
		
	
		return announceString;
	}
	
	/**
	 * Both ends of the window are inclusive: with 8:00 to 20:00, 20:00 passes and 20:01 fails.
	 */
	public static boolean isInTimeRange(Calendar c,int startHour,int startMinutes,int endHour,int endMinutes){
		
		int hourInt = c.get(Calendar.HOUR_OF_DAY);
		int minuteInt = c.get(Calendar.MINUTE);
		if( hourInt < startHour || (hourInt == startHour && minuteInt < startMinutes)   
				|| hourInt > endHour   || (hourInt == endHour && minuteInt > endMinutes) )
			return false;
		return true;
	}
	/**
	 * The comparison is strict at minute precision, so the same hour and minute gives false.
	 */
	public static boolean isBeforeTime(Calendar c,int startHour,int startMinutes){
		
		int hourInt = c.get(Calendar.HOUR_OF_DAY);
		int minuteInt = c.get(Calendar.MINUTE);
		if( hourInt < startHour || (hourInt == startHour && minuteInt < startMinutes)   )

			return true;
		return false;
	}
	public static boolean isAfterTime(Calendar c,int endHour,int endMinutes){
		
		int hourInt = c.get(Calendar.HOUR_OF_DAY);
		int minuteInt = c.get(Calendar.MINUTE);
		if(  hourInt > endHour   || (hourInt == endHour && minuteInt > endMinutes) )
			return true;
		return false;
	}
	
	/**
	 * Null times or any negative window value turn the check off and return true. The delivery
	 * time is checked only when isFinalPay is true, while the return time is always checked.
	 */
	public static boolean isInTimeRange(Calendar takeTimeC,Calendar sendTimeC,int startHour,int startMinutes,int endHour,int endMinutes,boolean isFinalPay){
		if(sendTimeC == null  || takeTimeC == null
				|| startHour < 0 ||  startMinutes < 0 || endHour < 0 || endMinutes < 0 )
			return true;
		
		int takeCarHourInt = takeTimeC.get(Calendar.HOUR_OF_DAY);
		int takeCarMinuteInt = takeTimeC.get(Calendar.MINUTE);
		int sendCarHourInt = sendTimeC.get(Calendar.HOUR_OF_DAY);
		int sendCarMinuteInt = sendTimeC.get(Calendar.MINUTE);
		if( (isFinalPay && (takeCarHourInt < startHour || (takeCarHourInt == startHour && takeCarMinuteInt < startMinutes)   
				|| takeCarHourInt > endHour   || (takeCarHourInt == endHour && takeCarMinuteInt > endMinutes) ))
			||
				sendCarHourInt < startHour || (sendCarHourInt == startHour && sendCarMinuteInt < startMinutes)   
				|| sendCarHourInt > endHour   || (sendCarHourInt == endHour && sendCarMinuteInt > endMinutes) )
			return false;
		return true;
	}
	
	
	
	/**
	 * Truncates the gap to whole seconds, then splits it into whole days and leftover hours; any
	 * full day or at least two leftover hours passes. Example: a gap of 1 hour 59 minutes gives 0
	 * days and 1 hour, so false; exactly 2 hours gives true.
	 */
	public static boolean is2HourLater(Calendar begin,Calendar end){
		long differInSeconds = (end.getTimeInMillis() - begin.getTimeInMillis())/1000;
 
		if(differInSeconds<=0){
			return false;

		}else if(differInSeconds>0)
		 {
		 long diffindays = differInSeconds / (24*3600);
		 long diffIndayedHour = (differInSeconds - diffindays*24*3600) / (3600); 
		 if(diffindays>0)
			 return true;
		 if(diffIndayedHour>=2L)
			 return true;
		 return false;
		 }
		return true;
	}
	
	//check is at least 2 hours later
		public static boolean is2HourLater(Date begin,Date end){
    		// Uses the same day-and-hour split as the Calendar overload; a zero or negative gap is
    		// false.
    		long differInSeconds = (end.getTime() - begin.getTime())/1000;
     
    		if(differInSeconds<=0){
    			return false;

    		}else if(differInSeconds>0)
    		 {
    		 long diffindays = differInSeconds / (24*3600);
    		 long diffIndayedHour = (differInSeconds - diffindays*24*3600) / (3600); 
    		 if(diffindays>0)
    			 return true;
    		 if(diffIndayedHour>=2L)
    			 return true;
    		 return false;
    		 }
    		return true;
    	}
	
	/**
	 * Compares only the year, month and day-of-month fields; the time of day is ignored, and null
	 * on either side gives false.
	 */
	public static boolean sameDay(Calendar newC,Calendar oldC){
		if(newC==null || oldC == null)
			 return false;
		if(newC.get(Calendar.MONTH)!=oldC.get(Calendar.MONTH) || 
				newC.get(Calendar.YEAR)!=oldC.get(Calendar.YEAR)||
				newC.get(Calendar.DAY_OF_MONTH)!=oldC.get(Calendar.DAY_OF_MONTH)){
			return false;
		}
		return true;
		
	}
	
/**
 * Wraps both dates in Calendars using the default time zone and locale, then compares their
 * calendar days.
 */
public static boolean sameDay(Date begin,Date end){
		if(begin==null || end == null)
			 return false;
		Calendar newC = Calendar.getInstance();
		Calendar oldC = Calendar.getInstance();
		newC.setTime(begin);
		oldC.setTime(end);
		
		return sameDay(newC, oldC);
}
		
	
}
