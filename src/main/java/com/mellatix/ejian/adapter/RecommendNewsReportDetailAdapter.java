/*
 * Lists a report as rows of title text with an optional image under each. The titles array sets
 * the row count and text, and the urls array, which may be shorter, gives the image for the same
 * index. Text size is read once from the app settings and mapped to 12 to 21 sp. Images are
 * requested through httpClientUtils with a callback and scaled to the screen width. They are
 * applied only if the ImageView's tag still holds the requested URL, which keeps a late download
 * from landing on a row recycled for another position.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.utils.httpClientUtils;

public class RecommendNewsReportDetailAdapter extends BaseAdapter {
    private Context context;
    private String[] urls;
    private String[] titles;

    /**
     * Read once from the global settings when the adapter is built. Existing rows pick up a later
     * setting only through setIndexCurruntTextSizeSetting followed by a redraw.
     */
    private int indexCurruntTextSizeSetting= EJianApplication.settingInfo.getIndexCurruntTextSizeSetting();

    public RecommendNewsReportDetailAdapter(Context context,String[] urls, String[] titles){
        this.context=context;
        this.urls = urls;
        this.titles = titles;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public String[] getTitles() {
        return titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public int getIndexCurruntTextSizeSetting() {
        return indexCurruntTextSizeSetting;
    }

    public void setIndexCurruntTextSizeSetting(int indexCurruntTextSizeSetting) {
        this.indexCurruntTextSizeSetting = indexCurruntTextSizeSetting;
    }

    @Override
    public int getCount() {
        // The row count follows titles alone. Rows at or past the end of urls show no image.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_recommend_connection_report_detail,parent,false);
        }
        TextView recommend_new_text = ViewHolder.get(convertView, R.id.recommend_new_text);
        final ImageView recommend_new_iamge = ViewHolder.get(convertView, R.id.recommend_new_iamge);
        settingTextSize(indexCurruntTextSizeSetting,recommend_new_text);

        // Only the last row loses its line breaks, so the list does not end on a blank line. With
        // 3 titles, row 2 showing "End\n" displays "End".
        if(position==titles.length-1){//最后一条数据去掉换行符
            recommend_new_text.setText(titles[position].replace("\n",""));
        }else{
            recommend_new_text.setText(titles[position]);
        }

        if(position<urls.length){
            // The tag records which URL this ImageView currently wants, and the download callback
            // compares against it. An empty or null URL also replaces the tag, so an earlier
            // pending image for this view will not be shown.
            recommend_new_iamge.setTag(urls[position]);
            if(urls[position]!=null && !"".equals(urls[position])){
                recommend_new_iamge.setVisibility(View.VISIBLE);
                loadImage(urls[position],recommend_new_iamge);
            }else{
                recommend_new_iamge.setVisibility(View.GONE);
            }
        }else{
            recommend_new_iamge.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 获取图片并加载进内存
     * @param url
     * @param image
     */
    private void loadImage(final String url, final ImageView image) {
        //异步加载图片
        httpClientUtils.getInstance().httpClientDownImage(context, url, new httpClientUtils.OnHttpDataBitmapListener() {
            @Override
            public void setData(boolean isSuccess, Bitmap value) {
                // Only a successful, non-null bitmap is used. Otherwise the view is left
                // unchanged.
                if(isSuccess){
                    if(value!=null){
                        Bitmap bitmap_zoom = zoomImageBig(value);
                        if(image.getTag()!=null && image.getTag().equals(url)){//当仍为所需要的那条数据时,才显示图片;否则,不显示;
                            image.setImageBitmap(bitmap_zoom);
                        }

                    }
                }
            }
        });
    }

    /**
     * 放大图片
     * @param bitmap
     */
    private Bitmap zoomImageBig(Bitmap bitmap) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int bitmapWidth = bitmap.getWidth();
        Matrix matrix = new Matrix();
        // The same factor is used for width and height, so the bitmap becomes exactly screen-wide
        // and keeps its aspect ratio. A 540x300 bitmap on a 1080-pixel-wide screen gets 2.0 and
        // becomes 1080x600. A wider bitmap shrinks the same way.
        float scalew = (float) width / bitmapWidth;
        matrix.postScale(scalew, scalew);
        // With filter set to true, the scaled pixels are smoothed.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    /**
     * 设置字体大小
     * @param indexCurruntTextSizeSetting
     * @param recommend_new_text
     */
    private void settingTextSize(int indexCurruntTextSizeSetting, TextView recommend_new_text) {
        // Sizes step by 3 sp from 12: index 0 gives 12, 1 gives 15, 2 gives 18 and 3 gives 21. Any
        // other index falls back to 15. setTextSize with one argument uses sp units.
        switch (indexCurruntTextSizeSetting){
            case 0:
                recommend_new_text.setTextSize(12);
                break;
            case 1:
                recommend_new_text.setTextSize(15);
                break;
            case 2:
                recommend_new_text.setTextSize(18);
                break;
            case 3:
                recommend_new_text.setTextSize(21);
                break;
            default:
                recommend_new_text.setTextSize(15);
                break;
        }
    }

}
