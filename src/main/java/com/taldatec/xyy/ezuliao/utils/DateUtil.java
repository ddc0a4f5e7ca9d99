/*
 * Static helpers that turn date text or epoch milliseconds into text in fixed patterns, and test
 * whether a clock time lies within a range. Each method builds its own SimpleDateFormat on every
 * call, so the methods share no state and can be called in any order. The pattern letters alone
 * decide whether hours come out 0-23, 1-12 or 1-24.
 */
package com.taldatec.xyy.ezuliao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * @param oldDate 原字符串类型时间
	 * @param format  输出格式
	 */
	public static String getFormatDate(String oldDate,String format) {
		// Staying empty covers blank, "null" and unparsable input; a null oldDate reaches
		// contains, and the exception that follows is caught here too.
		String formatDateString = "";
		try {
			// 输出格式
			SimpleDateFormat formatDate = new SimpleDateFormat(format);

			if (!"".equals(oldDate)&& !"null".equals(oldDate)) {
				// Strips the wrapper and any offset by position, e.g. "/Date(1462600000000+0800)/"
				// loses six leading chars, then ")/", then "+0800", leaving 1462600000000
				// milliseconds.
				if (oldDate.contains("/Date(")) {
					String datetime = oldDate.substring(6, oldDate.length());
					datetime = datetime.substring(0, datetime.length() - 2);
					if (datetime.contains("+")) {
						datetime = datetime.substring(0, datetime.length() - 5);
					}
					Date date = new Date(Long.parseLong(datetime));
					formatDateString = formatDate.format(date);
				} else {
					// Other text must already match format; parsing and then formatting normalizes
					// it, e.g. lenient yyyy-MM-dd turns 2016-02-30 into 2016-03-01.
					formatDateString = formatDate.format(formatDate
							.parse(oldDate));
				}
			}
		} catch (Exception e) {
			formatDateString = "";
		}
		return formatDateString;

	}


	/**
	 * Returns true when now lies between strDateBegin and strDateEnd, both ends included, by
	 * comparing hours first and then minutes; a parse failure returns false.
	 */
	public static boolean isInDate(String now, String strDateBegin,String strDateEnd) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		boolean result = false;
		try {
			// Parsing and reformatting yields two-digit "HH:mm", so the split always gives the
			// hour, then the minute.
			String strDate = sdf.format(sdf.parse(now));
			String[] str = strDate.split(":");
			int strDateH =Integer.parseInt(str[0].trim());
			int strDateM =Integer.parseInt(str[1].trim());
			String strDateBe = sdf.format(sdf.parse(strDateBegin));
			str = strDateBe.split(":");
			int strDateBeginH =Integer.parseInt( str[0].trim());
			int strDateBeginM =Integer.parseInt(str[1].trim());
			String strDateEn = sdf.format(sdf.parse(strDateEnd));
			str = strDateEn.split(":");
			int strDateEndH = Integer.parseInt(str[0].trim());
			int strDateEndM =Integer.parseInt(str[1].trim());

			// With begin 09:00 and end 18:00, "09:30" passes via the equal-begin-hour branch and
			// "18:05" fails on the minute. If the begin hour is after the end hour, no hour passes
			// this test.
			if (strDateH>= strDateBeginH && strDateH<= strDateEndH){
				// 当前时间小时数在开始时间和结束时间小时数之间
				if (strDateH> strDateBeginH && strDateH< strDateEndH) {
					result = true;
				// 当前时间小时数等于开始时间小时数，分钟数在开始和结束之间
				} else if (strDateH== strDateBeginH &&strDateM >= strDateBeginM
						&& (strDateH < strDateEndH || strDateM <= strDateEndM)) {
					result = true;
				// 当前时间小时数大于开始时间小时数，等于结束时间小时数，分钟数小等于结束时间分钟数
				} else if (strDateH== strDateEndH && strDateH> strDateBeginH && strDateM<= strDateEndM) {
					result = true;
				} else
					result = false;
			} else
				result = false;

		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * Same inclusive check as isInDate, done by putting all three "HH:mm" values on today's date
	 * and comparing epoch milliseconds; any exception gives false.
	 */
	public static boolean isInDate2(String now, String strDateBegin,String strDateEnd) {
		boolean result = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The trailing space lets "HH:mm" be appended straight on, e.g. "2016-05-07 " +
			// "09:30".
			String nowTimeStrStamp =sdf2.format(new Date())+ " ";
			String nowtime =nowTimeStrStamp + now;
			String beginTime = nowTimeStrStamp + strDateBegin;
			String endTime= nowTimeStrStamp + strDateEnd;
			long nowt = sdf.parse(nowtime).getTime();
			long beginT = sdf.parse(beginTime).getTime();
			long endT = sdf.parse(endTime).getTime();
			if (nowt>= beginT && nowt<= endT){
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 *
	 * @param specifiedDay
	 *            指定的日期，格式 yyyy-MM-dd
	 * @param offsetDays
	 *            指定日期向后推的天数
	 */
	public static String getSpecifiedDayAfter(String specifiedDay, int offsetDays) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		String format = "yyyy-MM-dd";
		try {
			SimpleDateFormat spf = new SimpleDateFormat(format);
			date = spf.parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		// Calendar is lenient, so the day rolls into other months: "2016-01-30" with 3 gives
		// "2016-02-02", and negative offsets go backwards.
		c.set(Calendar.DATE, day + (offsetDays));
		String dayAfter = new SimpleDateFormat(format).format(c.getTime());
		return dayAfter;
	}

	/**
	 * 时间戳转换为年月日
	 */
	public static String getDate(long time){
		// The pattern ends in a space, so every result carries a trailing space.
		SimpleDateFormat simpleDateFormat
				= new SimpleDateFormat("yyyy-MM-dd ");
		String date = simpleDateFormat.format(time);
		return date;
	}

	/**
	 * 时间戳转换为时分
	 */
	public static String getTime(long time){
		// "hh" is the 1-12 hour with no AM/PM marker, so 17:51 prints as "05:51".
		SimpleDateFormat simpleDateFormat
				= new SimpleDateFormat("hh:mm");
		String strTime = simpleDateFormat.format(time);
		return strTime;
	}

	public static String getDateTime(long time){
		// "kk" is the 1-24 hour, so midnight prints as "24:00:00".
		SimpleDateFormat simpleDateFormat
				= new SimpleDateFormat("kk:mm:ss");
		String strTime = simpleDateFormat.format(time);
		return strTime;
	}

	/**
	 * Sat, 07 May 2016 17:51:14 GMT 转换为2016/5/07-17:51
	 */
	public static String rfcNormalDate(String date){
		// Splitting "Sat, 07 May 2016 17:51:14 GMT" on spaces and colons gives [Sat,, 07, May,
		// 2016, 17, 51, 14, GMT]; the month becomes an unpadded int, so the day keeps its leading
		// zero but the month does not.
		String[] strs = date.split("\\s+|:");
		String normal = strs[3]+"/"+enNumberMonth(strs[2])+"/"+strs[1]+"-"+strs[4]+":"+strs[5];
		return normal;
	}

	/**
	 * 英文月份转数值月份
	 * @param month 月份名称
	 */
	private static int enNumberMonth(String month){
		// Matching ignores case and the result is 1-based; a name not in the list gives 0.
		String[] months={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
		for(int i =0;i<months.length;i++){
			if(months[i].equalsIgnoreCase(month)){
				return i+1;
			}
		}
		return 0;
	}


}
