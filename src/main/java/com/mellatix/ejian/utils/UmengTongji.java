/*
 * Sends Umeng analytics events for numbered app actions. getTongjiKeyValue turns a type from 1 to
 * 19 into its event ID, and sendTongji passes that ID, with optional attributes, to
 * MobclickAgent.onEvent.
 */
package com.mellatix.ejian.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengTongji {
	/**
	 * Types outside 1 to 19 give an empty string, and sendTongji still passes it on as the event
	 * ID.
	 */
	public static String getTongjiKeyValue(int type){
		String rst = "";
		if (type == 1) {
			rst = "1_Index";
		} else if (type == 2) {
			rst = "2_Special";
		} else if (type == 3) {
			rst = "3_WoDe";
		} else if (type == 4) {
			rst = "4_Search";
		} else if (type == 5) {
			rst = "5_LunBo";
		} else if (type == 6) {
			rst = "6_MyCaiBian";
		} else if (type == 7) {
			rst = "7_MyBaoGao";
		} else if (type == 8) {
			rst = "8_MyShouCang";
		} else if (type == 9) {
			rst = "9_ShuJuGuanLi";
		} else if (type == 10) {
			rst = "10_Setting";
		} else if (type == 11) {
			rst = "11_Fankui";
		} else if (type == 12) {
			rst = "12_About";
		} else if (type == 13) {
			rst = "13_UpdateHeader";
		} else if (type == 14) {
			rst = "14_BangDingShouJI";
		} else if (type == 15) {
			rst = "15_UpdatePassword";
		} else if (type == 16) {
			rst = "16_SendFanKui";
		} else if (type == 17) {
			rst = "17_NewSpecial";
		} else if (type == 18) {
			rst = "18_UpdateSpecial";
		} else if (type == 19) {
			rst = "19_Register";
		}
		return rst;
	}
	
    public static void sendTongji(Context context, int type) {
    	String key = getTongjiKeyValue(type);
		MobclickAgent.onEvent(context,key);
    }
    
    /**
     * The map adds string attributes to the same event ID that the two-argument form sends.
     */
    public static void sendTongji(Context context, int type, Map<String,String> map_value) {
    	String key = getTongjiKeyValue(type);
		MobclickAgent.onEvent(context,key, map_value);
    }
}
