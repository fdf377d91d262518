/*
 * Persists app settings and login state in the default SharedPreferences. Each setting has a
 * private key constant and a getter that reads it with a fixed default. Its setter goes through
 * setData, which picks the typed put by the value's runtime class and commits at once. The
 * language setting is used in two ways: getHashMap turns it into a language code, and
 * setNowLanguage applies it to an Activity's resource configuration.
 */
package com.mellatix.ejian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public class SharedPreferenceUtil {
	/**
	 * Created on first use from whatever Context is passed then, and reused for the life of the
	 * process; later contexts are ignored.
	 */
	private static SharedPreferences sp = null;
	
	private static SharedPreferences getSp(Context context){
		if(sp == null)
			sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp;
	}
	
	/**
	 * Only L_e yields "en"; L_c, the unset default L_a and any other stored number all yield "zh".
	 */
	public static String getHashMap(Context context){
		if(getLanguage(context) == L_c)
			return "zh";
		else if(getLanguage(context) == L_e)
			return "en";
		else 
			return "zh";
	}
	
	
	
	/**
	 * Stored language choices; L_a is what getLanguage returns before any choice is saved.
	 */
	public static final int L_c = 0;
	public static final int L_e = 1;
	public static final int L_a = 2;
	
	private static final String Language = "Language";
	public static int getLanguage(Context context){
		return getSp(context).getInt(Language, L_a);
	}
	
	public static void setLanguage(int value, Context context){
		setData(value, context, Language);
	}
	
	
	
	private static final String isFirstGuideOut = "isFirstGuideOut";
	/**
	 * Defaults to true, so the flag reads as set until a setter stores false; the other isFirst
	 * flags work the same way.
	 */
	public static Boolean getIsFirstGuideOut(Context context){
		return getSp(context).getBoolean(isFirstGuideOut, true);
	}
	
	public static void setIsFirstGuideOut(Boolean value, Context context){
		setData(value, context, isFirstGuideOut);
	}
	
	
	private static final String isFirstGuideIn = "isFirstGuideIn";
	public static Boolean getIsFirstGuideIn(Context context){
		return getSp(context).getBoolean(isFirstGuideIn, true);
	}
	
	public static void setIsFirstGuideIn(Boolean value, Context context){
		setData(value, context, isFirstGuideIn);
	}
	
	

	private static final String isFirstLaunch = "isFirstLaunch";
	public static Boolean getIsFirstLaunch(Context context){
		return getSp(context).getBoolean(isFirstLaunch, true);
	}
	
	public static void setIsFirstLaunch(Boolean value, Context context){
		setData(value, context, isFirstLaunch);
	}
	
	
	
	private static final String isLogining = "isLogining";
	/**
	 * Both login flags default to false when never stored.
	 */
	public static Boolean getIsLogining(Context context){
		return getSp(context).getBoolean(isLogining, false);
	}
	
	public static void setIsLogining(Boolean value, Context context){
		setData(value, context, isLogining);
	}
	
	
	private static final String isLanded = "isLanded";
	public static Boolean getIsLanded(Context context){
		return getSp(context).getBoolean(isLanded, false);
	}
	
	public static void setIsLanded(Boolean value, Context context){
		setData(value, context, isLanded);
	}
	
	

	
	
	/**
	 * Sets the resources' locale to simplified Chinese or English from the stored choice; for L_a
	 * or any other value the current locale is kept. Only resources looked up after the update see
	 * the new locale.
	 */
	public static void setNowLanguage(Activity context){
        Resources resources=context.getResources();
        Configuration conf=resources.getConfiguration();
        DisplayMetrics dm=resources.getDisplayMetrics();
        
        if(getLanguage(context) == L_c) {	        
	        conf.locale=Locale.SIMPLIFIED_CHINESE;
        }else if(getLanguage(context) == L_e) {
	        conf.locale=Locale.ENGLISH;	
        }else {
	        conf.locale=conf.locale;
        }
        
        resources.updateConfiguration(conf, dm);
	}
	
	private static final String usedlanguage = "usedlanguage";

	public static String getUsedLanguageString(Context context){
		return getSp(context).getString(usedlanguage, "");
	}
	
	public static void setUsedLanguageString(String value, Context context){
		setData(value, context, usedlanguage);
	}
	
	
	
	private static final String photo = "photo";
	public static String getPhoto(Context context){
		return getSp(context).getString(photo, "");
	}
	
	public static void setPhoto(String value, Context context){
		setData(value, context, photo);
	}
	
	
	private static final String AutoLandType = "AutoLandType";
	/**
	 * Defaults to 0 when nothing is stored.
	 */
	public static int getAutoLandType(Context context){
		return getSp(context).getInt(AutoLandType, 0);
	}
	
	public static void setAutoLandType(int value, Context context){
		setData(value, context, AutoLandType);
	}
	
	
	private static final String username = "username";
	public static String getUsername(Context context){
		return getSp(context).getString(username, "");
	}
	
	public static void setUsername(String value, Context context){
		setData(value, context, username);
	}
	
	
	private static final String password = "password";
	public static String getPassword(Context context){
		return getSp(context).getString(password, "");
	}
	
	public static void setPassword(String value, Context context){
		setData(value, context, password);
	}
	
	
	
	/**
	 * Dispatches on the runtime type: String, Integer, Boolean, Float and Long are stored. Any
	 * other type, or null, puts nothing, but commit still runs, so the old value stays. Commit
	 * writes synchronously, and its result is ignored.
	 */
	public static void setData(Object value, Context context, String key){
		SharedPreferences.Editor editor=getSp(context).edit();
		if(value instanceof String){
			editor.putString(key,(String)value);
		}else
			if(value instanceof Integer){
				editor.putInt(key,(Integer)value);
			}else
				if(value instanceof Boolean){
					editor.putBoolean(key, (Boolean)value);
				}else
					if(value instanceof Float){
						editor.putFloat(key,(Float)value);
					}else	
						if(value instanceof Long){
							editor.putLong(key,(Long)value);
						}
		
		editor.commit();
	}
	
}
