/*
 * Static helpers used across the app: age and date formatting, number parsing and scaling, dp/px
 * conversion, regex validation, width-aware text padding, and checks for network, running services
 * and double clicks. The three padding methods (both getMsg overloads and Fix_String_Lenth)
 * measure text with isChineseEnglish, so a letter weighted 2 there takes two columns in all of
 * them. The only shared state is lastClickTime, which isFastDoubleClick reads and writes.
 */
package com.taldatec.xyy.ezuliao.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonTools {
	
	/**
	 * Time in milliseconds of the last click that isFastDoubleClick accepted. It is static, so
	 * every screen shares one window.
	 */
	private static long lastClickTime; 
	  
	/** 
	  * 功能描述 :通过出生日期与当前日期计算年龄
	  * @param birthday 出生日期
	  * @return
	 * @throws Exception 
	  */  
	public static String getAge(String birthday) throws Exception {
		if("".equals(birthday)) {
			throw new Exception("出生日期不能为空");
		}
		
		SimpleDateFormat myFormater = new SimpleDateFormat("yyyy-MM-dd");		
		Date BeDate = myFormater.parse(birthday);		
		
		// Formatting and reparsing the current time drops the time of day, so the difference below
		// is in whole days.
		Date EdDate = myFormater.parse(myFormater.format(System.currentTimeMillis()));
		if (BeDate.after(EdDate)) {
			throw new Exception("出生日期不能大于当前时间");
		}		
				
		// The +1 counts the birth day itself, so a birthday of today gives 1 day.
		long day = (EdDate.getTime() - BeDate.getTime()) / (24 * 60 * 60 * 1000) + 1;		
		
		DecimalFormat format = new DecimalFormat("#.00");		
		
		String[] age = format.format((day / 365f)).split("\\.");
		
		// Under a year has no integer digits: 1/365 formats as ".00", so age[0] is "" and the
		// method returns "1". For 3654 days, 10.01 returns "10".
		if (age[0].replace("", "").length() < 1) {
			return "1";
		} else {
			return age[0];
		}
	}
	
	/**
	 * 根据指定格式返回系统时间
	 * 
	 */
	public static String getTimeStr(Date date, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	/**
	 * 获取EditText中volume的值
	 */
	public static double gettvnum(EditText ed) {
		double re;
		try {
			// Any text that does not parse as a double, including empty text, gives 0.0.
			re = Double.valueOf(ed.getText().toString());
		} catch (Exception e) {
			re = 0.00;
		}
		return re;
	}
	
	/**
	 * 
	* @Title: getjsonstring @Description: java对象转为json
	 * */
	public static String getjsonstring(Object ob) {
		Gson gson = new Gson();
		return gson.toJson(ob);
	}
	
	/**
	 * 获取TextView中volume的值
	 */
	public static double gettvnum(TextView ed) {
		double re;
		try {
			re = Double.valueOf(ed.getText().toString());
		} catch (Exception e) {
			re = 0.00;
		}
		return re;
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. 7 dp at density 1.5 is 10.5 and
		// becomes 11.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds the same way, then subtracts 15, e.g. 100 px at density 2 gives 50 and returns
		// 35.
		return ((int) (pxValue / scale + 0.5f)) - 15;

	}

	/**
	 * 获得状态栏的高度
	 */
	public static int getStatusBarHeight(Context context) {
		int statusHeight = 0;
		try {
			// Looks up the status bar height resource id in the platform's internal dimension
			// class by reflection. Any failure leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			int x = Integer.parseInt(c.getField("status_bar_height").get(o)
					.toString());
			statusHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	/**
	 * 手机号正则式
	 */
	public static boolean isMobileNO (String mobiles) {
		// matches() must cover the whole string: a 13, 15 or 18 prefix, one constrained third
		// character, then exactly eight digits.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"); 
		Matcher m = p.matcher(mobiles);
		return m.matches();
		}

	/**
	 * email正则式
	 */
	public static boolean checkEmail(String email) {
		// Allows letters, digits, '-', '_' and '.' before the '@', then one or more dot-ended
		// domain labels, and a last label of 2 to 4 letters or digits.
		String check = "^[-_.0-9A-Za-z]+@([-_0-9a-zA-Z]+\\.)+([0-9A-Za-z]{2,4})$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		return matcher.matches();
	}

	/**
	 * 判断char字符是英文还是中文
	 */
	public static int isChineseEnglish(char c) {

		if (c >= 0 && c <= 9) {
			return 1;

		} else if ((c >= 97 && c <= 122) || (c >= 65 && c <= 122)) {
			return 1;
		}

		// Any other letter, such as a CJK character, weighs 2, and everything else weighs 1, so
		// "ab中" weighs 1+1+2 = 4.
		if (Character.isLetter(c)) {
			return 2;
		}

		return 1;
	}

	/**
	 * 计算字符串中字母的个数
	 */
	public static int isChineseCount(String str) {

		int count_english = 0;
		for (int i = 0; i < str.length(); i++) {
			if (Character.isLetter(str.charAt(i))) {
				count_english++;
			}
		}
		return count_english;
	}

	/**
	 * 根据字符串的长度自动添加空格，使字符串的长度达到30位
	 */
	public static String getMsg(String str) {
		String message = str.replace("（", "(").replace("）", ")");

		int num = 0;
		for (int i = 0; i < message.length(); i++) {
			num = num + isChineseEnglish(message.charAt(i));
		}

		if (num <= 30) {
			String addstr = "";
			// The loop runs 16 - num/2 times, so weight 10 gets 11 leading tabs. Weight over 30 is
			// instead cut to its first 31 characters.
			for (int i = 0; i <= 15 - num / 2; i++) {
				addstr += "\t";
			}
			return addstr + message;
		} else if (num > 30) {
			String addstr = "";
			for (int i = 0; i <= 30; i++) {
				if (i >= message.length()) {
					break;
				}
				addstr += message.charAt(i);
			}
			return addstr;
		}

		return message;
	}
	
	public static String getMsg(String str, int count)//按照2倍的count进行对齐
	{
		String message = str.replace("（", "(").replace("）", ")");

		int num = 0;
		for (int i = 0; i < message.length(); i++) {
			num = num + isChineseEnglish(message.charAt(i));
		}
		// Pads on the right with 2*count - num + 1 tabs. Longer text is split after count
		// characters and the rest handled recursively: count 5 and "abcdefghijkl" (weight 12) give
		// "abcde\n" plus "fghijkl" with 4 tabs.
		if(num<=count*2)
		{
			String addstr = "";
			for (int i = 0; i <= count*2 - num; i++) {
				addstr += "\t";
			}
			return message + addstr;	
		}
		else if(num>count*2 && message.length()>count)
		{
			return message.substring(0, count) + "\n" + CommonTools.getMsg(message.substring(count, message.length()),count);
		}
		
		
		return message;
	}
	
	/* 创建桌面快捷方式 */
    public static void createShortCut(Activity act, int iconResId,int appnameResId) {
        //创建快捷方式的Intent
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        //需要现实的名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, act.getString(appnameResId));
        //快捷图片
        Parcelable icon = Intent.ShortcutIconResource.fromContext(act.getApplicationContext(), iconResId);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        //点击快捷图片，运行的程序主入口
        Intent insintent = new Intent(act.getApplicationContext(), act.getClass());
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, insintent);
        //发送广播。OK
        act.sendBroadcast(shortcutintent);
    }
    
    public static int MyDFtoINT(String s){
		int p = 0;
		try{
			// Any text Integer.valueOf rejects, including null, yields 0.
			p = Integer.valueOf(s);
		}catch(NumberFormatException e){}
		return p;
	}
    //两位小数
    public static String MyDF2(String s){
		double p = 0.00;
		try{
			p = Double.valueOf(s);
			// Treats the input as hundredths, e.g. "1234" gives "12.34". Unparseable text gives
			// "0.00".
			p = p / 100;
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(p);
	}
    public static String MyDF(String s){
 		double p = 0.00;
 		try{
 			p = Double.valueOf(s);
 			// Scales units to hundredths and pads with leading zeros to the pattern's width, e.g.
 			// "12.34" gives 1234 padded with zeros.
 			p = p * 100;
 		}catch(NumberFormatException e){
 			e.printStackTrace();
 		}
 		DecimalFormat df = new DecimalFormat("#000000000000");
 		return df.format(p);
 	}
    
    public static boolean isFastDoubleClick() { 
	       long time = System.currentTimeMillis(); 
	       long timeD = time - lastClickTime; 
	       // A click within 700 ms of the last accepted one returns true without moving the time,
	       // so rapid repeats stay blocked. A zero or negative gap counts as a new click.
	       if ( 0 < timeD && timeD < 700) { 
	           return true; 
	       } 
	       lastClickTime = time; 
	       return false; 
	}
	
    public  static boolean checkNet(Context context) {
	    	ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivity != null) {
	   	        NetworkInfo info = connectivity.getActiveNetworkInfo();
	            if (info != null && info.isConnected()) 
	            {   
	                return true;     
	            }
	    	}    
	       return false;       
	   }
    
 
    //根据类型进行字符串对齐 0 左对齐 2 居中 3 前后各一半
    public static String Fix_String_Lenth(int type, String strs, int len){
    	// strBase only sets the line width baselen used by types 2 and 3.
    	String strBase = "-------------------------------";
    	int baselen = strBase.length();
    	
    	int num = 0;
		for (int i = 0; i < strs.length(); i++) {
			num = num + isChineseEnglish(strs.charAt(i));
		}
		
		String addstr = "";
		
		String strtemp = strs;
		
		// Any type other than 0 to 3 returns the input unchanged.
		switch(type){
		//			0 左对齐 
		case 0:			
			// Types 0 and 1 act the same. Text that fits gets 2*len - num + 1 spaces on the right,
			// e.g. len 4 and "ab" get 7. Longer text is split after len characters and the rest
			// recursed.
			if (num <= len*2) {				
				for (int i = 0; i <= len*2 - num; i++) {
					addstr += " ";
				}
				strtemp = strtemp + addstr;
			} else if (num > len*2 && strtemp.length() > len) {          
                strtemp = strtemp.substring(0, len) + "\n" + Fix_String_Lenth(type, strtemp.substring(len, strtemp.length()), len);                
            }
			break;
			
		case 1:			
			if (num <= len*2) {				
				for (int i = 0; i <= len*2 - num; i++) {
					addstr += " ";
				}
				strtemp = strtemp + addstr;
			}
			else if (num > len*2 && strtemp.length() > len) {          
                strtemp = strtemp.substring(0, len) + "\n" + Fix_String_Lenth(type, strtemp.substring(len, strtemp.length()), len);                
            }
			break;
		//				2 居中	
		case 2:			
			if (num <= baselen) {
				
				// Type 2 pads on the left with baselen/2 - num/2 + 1 spaces to center the text.
				// Wider text is cut to its first baselen + 1 characters. Type 3 below subtracts
				// the full weight instead of half.
				for (int i = 0; i <= baselen/2 - num/2; i++) {
					addstr += " ";
				}
				strtemp = addstr + strtemp;
			}else if(num > baselen){
				addstr = "";
				for(int i = 0; i <= baselen; i++){
					if(i >= strtemp.length()){
						break;
					}
					addstr += strtemp.charAt(i);
				}
				strtemp = addstr;
			}
			break;
		//				3 前后各一半
		case 3:			
			if(num*2 <= baselen){
				for (int i = 0; i <= baselen/2 - num; i++) {
					addstr += " ";
				}
				strtemp = addstr + strtemp;
			}else if(num*2 > baselen){
				addstr = "";
				for(int i = 0; i <= baselen; i++){
					if(i >= strtemp.length()){
						break;
					}
					addstr += strtemp.charAt(i);
				}
				strtemp = addstr;
			}
			break;
		}
		
    	return strtemp;
    	
    }
    
    public static boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) 
        {
           if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
