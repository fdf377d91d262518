/*
 * A ViewPager that turns to the next page every three seconds and wraps from the last page back to
 * the first. A background java.util.Timer task sends message 0 to a Handler, and the Handler
 * changes the page. Setting an adapter starts this cycle. A touch-down stops it and a touch-up
 * starts it again.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class CarouselViewpager extends ViewPager {
	
	private Timer timer = new Timer();  
       
    private TimerTask task = new TimerTask() {  
  
        @Override  
        public void run() {  
           handler.sendMessage(handler.obtainMessage(0));  
        }  
    };  
    
    private int count;
  
    /**
     * The Handler is built without a Looper argument, so it binds to the thread that constructs
     * the view, and page changes run there instead of on the timer thread.
     */
    private Handler handler = new Handler()  
    {  
        @Override  
        public void handleMessage(Message msg)  
        {  
            switch (msg.what)  
            {  
                case 0 :  
                	// Wraps from the adapter's last page back to zero.
                	if(getCurrentItem() == getAdapter().getCount() - 1){  
                		setCurrentItem(0);  
                    }  
                    else  
                    	setCurrentItem(getCurrentItem() + 1);  
                    break;  
            }  
        };  
  
    }; 

	public CarouselViewpager(Context context) {
		super(context);
	}

	public CarouselViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter) {  
		super.setAdapter(adapter);
		// Each new adapter restarts the cycle, so the first page change comes three seconds later.
		startAutoSlide();  
		
    } 
	
	public void setCount(int count){
		this.count = count;
	}
	
	@Override  
	public boolean dispatchTouchEvent(MotionEvent event) {  
		int eventaction = event.getAction();  

	    // While a finger is down, no timer runs to change pages, and lifting it waits a full three
	    // seconds again.
	    switch (eventaction) {  
	    case MotionEvent.ACTION_DOWN:  
	        cancelAutoSlide();  
	        break;  
	    case MotionEvent.ACTION_UP:  
	        startAutoSlide();  
	        break;  
	        }  
	    return super.dispatchTouchEvent(event);  
	}  
	
	
    public void cancelAutoSlide() {  
        // A cancelled Timer cannot be scheduled again, so it is dropped, and the null check makes
        // repeated calls harmless.
        if (timer != null) {  
            timer.cancel();  
            timer = null;  
        }  
    }  
  
    /** 
     * Restarts the timer that advances the page every three seconds.
     */  
    public void startAutoSlide() {  
        // Cancelling first keeps only one timer running when this is called repeatedly, as on each
        // ACTION_UP.
        cancelAutoSlide();  
        timer = new Timer();  
        task = null;  
        // A fresh TimerTask is needed because a TimerTask can be scheduled only once.
        task = new TimerTask() {  
  
            @Override  
            public void run() {  
               handler.sendMessage(handler.obtainMessage(0));  
                
            }  
        };  
          
        timer.schedule(task, 3000, 3000);  
      
    }
}
