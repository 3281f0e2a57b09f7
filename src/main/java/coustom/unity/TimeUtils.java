/*
 * Formats durations as two-digit minutes:seconds and returns the current epoch milliseconds as
 * text.
 */
package coustom.unity;

import java.sql.Timestamp;

public class TimeUtils {



	/**
	 * 转换毫秒为 分秒
	 */
	public static String convertMilliSecondToMinute2(int time){
		// Minutes are not wrapped at 60, so 3723000 ms gives 62 minutes and 3 seconds, "62:03".
		int minute = time / 60000;
		int second = (time - minute * 60000) / 1000;
		String minuteStr = getNum(minute);
		String secondStr = getNum(second);
		return minuteStr + ":" + secondStr;
	}
	
	/**
	 * 转换秒为 分秒
	 */
	public static String convertSecondToMinute2(int second){
		int minute = second / 60;
		second = second - minute * 60;
		
		String minuteStr = getNum(minute);
		String secondStr = getNum(second);
		
		return minuteStr + ":" + secondStr;
	}
	
	public static String getNum(int num){
		// Values of ten or more print as is, so 123 stays "123".
		if(num >= 10){
			return num + "";
		}else{
			return "0" + num;
		}
	}
	
	/**
	 * 获得当前时间戳字符串
	 * @return 当前时间戳
	 */
	public static String getTimestamp() {
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		return String.valueOf(ts.getTime());
	}
	
}
