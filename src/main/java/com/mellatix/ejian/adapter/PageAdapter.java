/*
 * Supplies ready-built pages to a ViewPager from one shared viewList. setList builds image pages
 * and keyword tag-cloud pages from image URLs and keyword data. setSpcialList appends grid pages
 * that each hold up to six special items. Both calls only add to viewList, so pages from every
 * call stay in the order they were built. instantiateItem and destroyItem move those same View
 * objects in and out of the pager by position, and getCount is the list size. setListener must be
 * called before setList, because the tag click listener is attached while the pages are built.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.KeywordData;
import com.mellatix.ejian.bean.SpcialBodyData;
import com.mellatix.ejian.tag.TagCloudView;
import com.mellatix.ejian.tag.TextTagsAdapter;
import com.mellatix.ejian.utils.SrceenInfoUtils;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词云
 */
public class PageAdapter extends PagerAdapter {

	/**
	 * Pages in pager order. Nothing here clears this list: pages are appended, and one is inserted
	 * at the front during setList.
	 */
	private List<View> viewList = new ArrayList<View>();
	private Context context;
	private List<String> list;
	private List<SpcialBodyData> spcialList;
	private ViewPager screen_pager;
	private SrceenInfoUtils.OnKeyTouchListener keyTouchListener;
	private List<KeywordData> tagList;
	
	public void setScreen_pager(ViewPager screen_pager){
		this.screen_pager =screen_pager;
		
	}
	public void setKeyTouchListener(SrceenInfoUtils.OnKeyTouchListener keyTouchListener) {
		this.keyTouchListener = keyTouchListener;
	}
	private TagCloudView.OnTagClickListener listener;
	
	public PageAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * list must not be null. An empty list builds nothing, so the pager keeps the pages it already
	 * has.
	 */
	public void setList(List<String> list,List<KeywordData> tagList) {
		this.list = list;
		this.tagList = tagList;
		if(list.size()>0){
			getView();
		}
	}
	
	public void setListener(TagCloudView.OnTagClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns the number of grid pages added, for example 3 for 14 items.
	 */
	public int setSpcialList(List<SpcialBodyData> spcialList) {
		this.spcialList = spcialList;
		return getSpcialView();
	}

	/**
	 * 类描述：设置页面图片 建立适配器
	 */
	private void getView() {
		
		// For URLs [a, b, c] the loop adds image a, image b, and then a tag cloud in place of c,
		// whose URL is not shown. The lines after the loop append another image a and insert a
		// second tag cloud at the front, giving [cloud, a, b, cloud, a].
		for(int i = 0;i < list.size();i++){
			if(i != list.size() - 1 ){
				View view = LayoutInflater.from(context).inflate(R.layout.item_special_chart, null);
				ImageView image = (ImageView) view.findViewById(R.id.special_chart);
				httpClientUtils.getInstance().httpClientDownImage(context, list.get(i), image);
				viewList.add(view);
			}else{
				
				LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.keyword_view, null);
				final TagCloudView tagCloudView = (TagCloudView) view.findViewById(R.id.tag_cloud);
				tagCloudView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {  
			            case MotionEvent.ACTION_DOWN:  
			            	// While a finger is down or moving on the cloud, its ancestors may not
			            	// intercept the touch, so dragging the cloud does not swipe the pager.
			            	// Up and cancel hand the gesture back. keyTouchListener must be set
			            	// before the first touch.
			            	tagCloudView.getParent().requestDisallowInterceptTouchEvent(true);
			            	keyTouchListener.onDownTouch();
			                break;  
			            case MotionEvent.ACTION_MOVE:  
			            	 tagCloudView.getParent().requestDisallowInterceptTouchEvent(true);  
			                break;  
			            case MotionEvent.ACTION_UP:  
			            	tagCloudView.getParent().requestDisallowInterceptTouchEvent(false);  
			                break;  
			            case MotionEvent.ACTION_CANCEL:
			            	tagCloudView.getParent().requestDisallowInterceptTouchEvent(false);
			            	keyTouchListener.onCancelTouch();
			            	break;
			        }  
				
						// Returning false leaves the event to the tag cloud's own touch handling.
						return false;
					}
				});
				TextTagsAdapter tagsAdapter = new TextTagsAdapter(tagList);
				if(listener != null){
					tagCloudView.setOnTagClickListener(listener);
				}
				
				tagCloudView.setAdapter(tagsAdapter);
				viewList.add(view);
			}
		}
			View view = LayoutInflater.from(context).inflate(R.layout.item_special_chart, null);
			ImageView image = (ImageView) view.findViewById(R.id.special_chart);
			httpClientUtils.getInstance().httpClientDownImage(context, list.get(0), image);
			viewList.add(view);
			// This front tag cloud gets the click listener but no touch listener, unlike the cloud
			// built in the loop.
			LinearLayout keyView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.keyword_view, null);
			TagCloudView tagCloudView = (TagCloudView) keyView.findViewById(R.id.tag_cloud);
			TextTagsAdapter tagsAdapter = new TextTagsAdapter(tagList);
			if(listener != null){
				tagCloudView.setOnTagClickListener(listener);
			}
			
			tagCloudView.setAdapter(tagsAdapter);
			viewList.add(0,keyView);
	}
	private int getSpcialView() {
		
		List<List<SpcialBodyData>> listAll = new ArrayList<List<SpcialBodyData>>();
		
		// Items are split into pages of six. For example, 14 items give 14/6+1 = 3 pages holding
		// 6, 6 and 2 items, 12 items give 2 pages, and 0 items give no pages, since 0 % 6 is 0.
		int size = spcialList.size();
		int listSize;
		if(size == 6){
			listSize = 1;
		}else if(size % 6 == 0){
			listSize = size/6;
		}else{
			listSize = (size / 6) + 1;
		}
		
		for(int i = 1;i <= listSize ;i++){
			if(spcialList.size() >= i*6){
				// Page i covers positions (i-1)*6 up to, but not including, the smaller of i*6 and
				// the list size.
				listAll.add(spcialList.subList((i-1) * 6, (i-1) * 6 + 6));
			}else{
				listAll.add(spcialList.subList((i-1) * 6, spcialList.size()));
			}
			
			
		}
		
		for(int i = 0;i < listSize ;i++){
			List<SpcialBodyData> list = listAll.get(i);
			View view = LayoutInflater.from(context).inflate(R.layout.layout_special_me, null); 
			GridView special_me = (GridView) view.findViewById(R.id.special_me);
			SpecialItemAdapter adapter = new SpecialItemAdapter(context);
			adapter.setList(list);
			special_me.setAdapter(adapter);
			viewList.add(view);
		}
		
		return listSize;
	}
	
	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. It stays in viewList, so instantiateItem can add the same object
		// back later.
		container.removeView(viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		// A View can have only one parent, and addView throws if it still has one, so a page still
		// attached elsewhere is detached first.
		ViewParent vp = view.getParent();
        if(vp!=null){
            ViewGroup parent = (ViewGroup)vp;
            parent.removeView(view);
        }
        container.addView(view);
		// The page View itself is the key object, which is why isViewFromObject compares by
		// identity.
		return viewList.get(position);
	}

}
