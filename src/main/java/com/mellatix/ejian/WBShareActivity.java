/*
 * An empty subclass that inherits all its behaviour from the Umeng WBShareCallBackActivity base
 * class.
 */
package com.mellatix.ejian;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {	
}
