/*
 * Groups stateless helpers for text cleanup, input validation, and number and date formatting;
 * each method is independent and called directly. Validators return false on bad input. Helpers
 * that catch exceptions fall back to their input or a default value instead of throwing.
 */
package com.mellatix.ejian.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * Hyphens become underscores, and apostrophes, spaces and dots are dropped before lowercasing,
	 * e.g. "Guinea-Bissau" gives "guinea_bissau".
	 */
	public static String getCountryName(String city) {
		return city.replace("-", "_").replace("'", "").replace(" ", "").replace(".", "").toLowerCase();
	}
	
	/**
	 * Lines are joined with no separator, so line breaks are lost. It reads with the platform
	 * charset until end of stream and leaves the stream open for the caller.
	 */
	public static String inputStream2String(InputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		while ((line = in.readLine()) != null) {
			buffer.append(line);
		}
		return buffer.toString();
	}
	
	/**
	 * Only endIndex is clamped, e.g. ("abc", 1, 10) gives "bc"; a bad beginIndex still throws.
	 */
	public static String substring(String str, int beginIndex, int endIndex) {
		if (endIndex > str.length()) {
			endIndex = str.length();
		}
		return str.substring(beginIndex, endIndex);
	}

	/**
	 * Null gives 0; other values are parsed from their string form, so a Double such as 3.5 also
	 * gives 0.
	 */
	public static int toInt(Object ob) {
		return null != ob ? toInt(String.valueOf(ob), 0) : 0;
	}
	
	public static int toInt(String str, int defValue) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}
	
	/**
	 * Only space, tab, newline and carriage return count as blank; null or all-blank text is
	 * empty.
	 */
	public static boolean isEmpty(String str) {
		if (null == str || "".equals(str)) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			char chr = str.charAt(i);
			if (chr == ' ' || chr == '\t' || chr == '\n' || chr == '\r') {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Each String.replace swaps every occurrence at once, and the length never changes, so the
	 * loop index stays valid.
	 */
	public static String formatMessage(String str) {
		for (int i = 0; i < str.length(); i++) {
			char chr = str.charAt(i);
			if (chr == '\t') {
				str = str.replace('\t', ' ');
			} else if (chr == '\n') {
				str = str.replace('\n', ' ');
			} else if (chr == '\r') {
				str = str.replace('\r', ' ');
			}
		}
		return str;
	}
	
	/**
	 * Keeps the text before the first slash, e.g. "a/b/c" gives "a"; input without a slash is
	 * returned as is.
	 */
	public static String changeName(String str){
		int index = str.indexOf("/");
        if(index != -1){
           str  = str.substring(0, index);
        }
        return str;
   }
	
	/**
	 * Accepts an optional leading 0, then 1, one character from the bracket class and nine digits:
	 * 11 characters, or 12 with the 0.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^0{0,1}1[3|4|5|6|7|8|9][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	public static boolean isEmail(String email) {
		String format = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern
				.compile(format);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	public static boolean checkUsername(String username) {
		String format = "^[a-zA-Z0-9_]{6,20}$";
		Pattern p = Pattern
				.compile(format);
		Matcher m = p.matcher(username);
		return m.matches();
	}
	
	public static boolean checkPassword(String password) {
		return true;
	}
	
	public static boolean checkYZM(String code) {
		String format = "^[0-9]{6}$";
		Pattern p = Pattern
				.compile(format);
		Matcher m = p.matcher(code);
		return m.matches();
	}
	
	/**
	 * A time exactly at midnight fails the strict check and gets the full date, which uses the
	 * default SimpleDateFormat pattern.
	 */
	public static String getData(Context context, long time) {
        String dateStr = "";  
        Time time1 = new Time();  
        time1.setToNow();  

        time1.hour = 0;  
        time1.minute = 0;  
        time1.second = 0;  
        long firstSecondOfToday = time1.toMillis(false);  
        // Times within today show only the clock time, others the full date
        if (time - firstSecondOfToday > 0 && time - firstSecondOfToday < android.text.format.DateUtils.DAY_IN_MILLIS) {  
            dateStr = DateFormat.getTimeFormat(context).format(time); 
        }else{  
            SimpleDateFormat df = new SimpleDateFormat();  
            dateStr = df.format(new Date(time));
        }  
        return dateStr;  
    }
	
	
	/**
	 * Same pattern as isEmail; String.matches also requires the whole string to match, so both
	 * give the same result.
	 */
	public static boolean checkEmail(String email) {
		String format = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		if(email.matches(format)){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Length must be 2 to 6 characters, after null and blank text are ruled out.
	 */
	public static boolean checkRealName(String realName) {
		
		if(isEmpty(realName) || realName.length() < 2 || realName.length() > 6){
			return false;
		}
		return true;
	}
	
	
	/**
	 * The parsed value is truncated toward zero before the range check, so "10000.9" and "-0.5"
	 * both pass; unparsable text fails.
	 */
	public static boolean checkInterpretPrice(String interpretPrice){
		
		try{
			double d = Double.parseDouble(interpretPrice);
			int i = (int)d;
			if(i >= 0 && i <= 10000){
				return true;
			}
		}catch(Exception e){
		}
		return false;
	}
	
	
	public static boolean checkWritePrice(String writePrice){
		
		try{
			int i = Integer.parseInt(writePrice);
			if(i >= 0 && i <= 10000){
				return true;
			}
		}catch(Exception e){
		}
		return false;
	}
	

	public static String formatTime(Long date) {
		return MessageFormat.format("{0,date,yyyy-MM-dd HH:mm:ss}",
				new Date(date));
	}
	
	public static String formatDayTime(Long date) {
		return MessageFormat.format("{0,date,yyyy-MM-dd}",
				new Date(date));
	}
	
	
    /**
     * Input must contain a dot; without one, substring(-1) throws and the input comes back
     * unchanged. For "1234.5" the pattern gives "1,234.50", and with isKeepPointRight false the
     * tail ".50" is cut, leaving "1,234". For "0.5" the pattern gives ".50", and the zero is
     * restored to make "0.50", or "0" without decimals.
     */
    public static String formatTraffToNeed(String strData, boolean isKeepPointRight) {
        try {
            String strTailTemp = strData.substring(strData.indexOf("."));
            String strHeader = strData.replace(strTailTemp, "");
            
            boolean isPointLeftContainZero = false;
            boolean isPointLeftOneNum = false;
            
            if(strHeader.length() == 1){
                isPointLeftOneNum = true;
            }
           
            if(strHeader.substring(strHeader.length() - 1).equals("0")){
                isPointLeftContainZero = true;
            }
            
            DecimalFormat df = new DecimalFormat(",###.00");
            strData = df.format(Double.parseDouble(strData));
            if(!isKeepPointRight) {
                strTailTemp = strData.substring(strData.indexOf("."));
                strData = strData.replace(strTailTemp, "");
            }
            // The pattern drops a lone leading zero, so put it back
            if(isPointLeftContainZero && isPointLeftOneNum){
                strData = "0" + strData;
            }
        }catch (Exception e){
        }
        return strData;
    }
    

    
    /**
     * Same as the two-argument form but always keeps two decimals, e.g. "1234.5" gives "1,234.50".
     */
    public static String formatTraffToNeed(String strData) {
        try {
            String strTailTemp = strData.substring(strData.indexOf("."));
            String strHeader = strData.replace(strTailTemp, "");  
            
            int lengthWithPoint = strHeader.length();
            boolean isPointLeftContainZero = false;
            boolean isPointLeftOneNum = false;
            
            if(lengthWithPoint == 1){
                isPointLeftOneNum = true;
            }
           
            if(strHeader.substring(strHeader.length() - 1).equals("0")){
                isPointLeftContainZero = true;
            }
            
            DecimalFormat df = new DecimalFormat(",###.00");
            strData = df.format(Double.parseDouble(strData));
            if(isPointLeftContainZero && isPointLeftOneNum){
                strData = "0" + strData;
            }
        }catch (Exception e){
        }
        return strData;
    }
	
    
	/**
	 * Keeps characters 0-2 and 7-10, e.g. "13812345678" gives "138****5678". Shorter or null input
	 * is returned as is, and longer input loses everything past the eleventh character.
	 */
	public static String changeMoibleNoHideMidlleAsterisk(String phoneNoStr){
		
		try{
			String tempA = phoneNoStr.substring(0, 3);
			String tempB = phoneNoStr.substring(7, 11);
			phoneNoStr = tempA + "****" + tempB;
		}catch(Exception e){
		}
		return phoneNoStr;
	}
	
	/**
	 * Rounds to a whole number with grouping, e.g. 1234.6 gives "1,235". With isPlusShow, values
	 * above 100000 read "100,000+", while exactly 100000 stays "100,000".
	 */
	public static String formatSocialCommentDataToNeed(double dataDoubleParam, boolean isPlusShow){
		String farmatData = "";
		
		try{
			DecimalFormat df = new DecimalFormat("#,##0");
			farmatData = df.format(dataDoubleParam);
			if(isPlusShow && dataDoubleParam > 100000){
				farmatData = "100,000+";
			}
		}catch(Exception e){
		}
		
		return farmatData;
	}
}
