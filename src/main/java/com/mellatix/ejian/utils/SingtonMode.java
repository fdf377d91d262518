/*
 * Holds one process-wide ImageLruCache, built in a static block when the class loads and sized at
 * one eighth of the runtime's maximum memory.
 */
package com.mellatix.ejian.utils;

public class SingtonMode {

	private static ImageLruCache myLruCache = null;
	
	private static SingtonMode singtonMode = new SingtonMode();
	
	
	private SingtonMode(){};
	
	public static SingtonMode newSingtonMode(){
		return singtonMode;
	}
	
	public ImageLruCache getMyLruCache(){
		return myLruCache;
	}
	
	static{
		myLruCache = new ImageLruCache(getMemory());
	}
	private static int getMemory() {
		return (int) Runtime.getRuntime().maxMemory() / 8;
	}
}
