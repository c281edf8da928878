/*
 * Reports the length of an audio file as hh:mm:ss, opening it with MediaPlayer only to read its
 * duration and releasing it afterward.
 */
package com.solvito.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

public class Mp3Util {

	public Mp3Util() {

	}
	public static String Mp3(Context context,String addressurl){
			MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(new File(addressurl)));
			// If the file cannot be opened, create returns null and the result is 00:00:00.
			Long time = mp == null ? 0L : mp.getDuration();
			if(mp != null){
				mp.release();
			}
			int  hour = 0;		//小时
			int  minitue = 0;	//分
			// Example: 3725000 ms gives 3725 s, which is 62 min 5 s, then 01:02:05.
			int  sec = time.intValue()/1000;	//毫秒转化为秒
			if(sec >= 60){
				minitue = sec/60;
				sec = sec%60;
			}
			if(minitue >= 60){
				hour = minitue/60;
				minitue = minitue%60;
			}
			return getTwoLength(hour)+":"+getTwoLength(minitue)+":"+getTwoLength(sec);
	}
	
	public static String getTwoLength(int data){
			if(data<10){
				return "0"+data;
			}else{
				return ""+data;
			}		
	}
}
