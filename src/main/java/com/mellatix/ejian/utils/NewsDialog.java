/*
 * Builds single-choice list dialogs over NewsBaseAdapter for plain strings, filter items and
 * language lists. Each public factory fills the adapter with its list type and passes an
 * ItemReader that turns a clicked position into a value and id pair. The private show does the
 * shared work: inflating the layout, setting the title and highlight index, and wiring the list
 * and the cancel button. A click dismisses the dialog first and then reports the position and the
 * pair to the listener.
 */
package com.mellatix.ejian.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.adapter.NewsBaseAdapter;
import com.mellatix.ejian.bean.Languages;
import com.mellatix.ejian.bean.ScreenBean;

import java.util.List;

/**
 * 单选列表对话框：标题 + 列表 + 取消。点选一项后关闭并回调；index 为高亮项，200 表示全部高亮
 */
public class NewsDialog {

	public interface OnNewsDialogListener {
		/**
		 * position is the tapped row; what value and id mean depends on which factory built the
		 * dialog.
		 */
		void OnNewsDialog(int position, String value, String id);
	}

	/** 把列表项转成回调的 value 和 id */
	private interface ItemReader {
		/**
		 * Returns a two-element array: index 0 is the value and index 1 is the id.
		 */
		String[] read(int position);
	}

	private static void show(Activity activity, String title, NewsBaseAdapter adapter, int index,
			final ItemReader reader, final OnNewsDialogListener listener) {
		// A finishing activity gets no dialog and no callback.
		if (activity.isFinishing()) {
			return;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.alertdialog_news_setting, null, false);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.dialog_title)).setText(title);
		// The highlight index is handed to the adapter before it is attached to the list.
		adapter.setIndex(index);
		ListView listView = (ListView) view.findViewById(R.id.listView_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Dismissing before the callback means a listener that closes the page or opens
				// another dialog finds this one already closed.
				dialog.dismiss();
				// The reader indexes the list captured by its factory with the tapped position.
				String[] item = reader.read(position);
				listener.OnNewsDialog(position, item[0], item[1]);
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 文字列表：value 为文字，id 为位置 */
	public static void createNewsDialog(Activity activity, String title, final List<String> list, int index,
			OnNewsDialogListener listener) {
		NewsBaseAdapter adapter = new NewsBaseAdapter(activity);
		adapter.setList(list);
		show(activity, title, adapter, index, new ItemReader() {
			@Override
			public String[] read(int position) {
				// The id is the row number as text, for example "2" for the third entry.
				return new String[] { list.get(position), String.valueOf(position) };
			}
		}, listener);
	}

	/** 筛选项：value 为名称，id 为筛选项 id */
	public static void createScreenDataDialog(Activity activity, String title, final List<ScreenBean.ScreenData> list,
			int index, OnNewsDialogListener listener) {
		NewsBaseAdapter adapter = new NewsBaseAdapter(activity);
		adapter.setDataList(list);
		show(activity, title, adapter, index, new ItemReader() {
			@Override
			public String[] read(int position) {
				return new String[] { list.get(position).getName(), list.get(position).getId() };
			}
		}, listener);
	}

	/** 翻译语言：value 为语言代码，id 为显示在页脚的语言文字 */
	public static void createLanguagesDialog(Activity activity, String title, final List<Languages.Language> list,
			int index, OnNewsDialogListener listener) {
		NewsBaseAdapter adapter = new NewsBaseAdapter(activity);
		adapter.setLanguage(list);
		show(activity, title, adapter, index, new ItemReader() {
			@Override
			public String[] read(int position) {
				// Unlike the other readers, the code comes first and the display text second.
				return new String[] { list.get(position).getLanguageCode(), list.get(position).getLanguageText() };
			}
		}, listener);
	}

	/** 筛选语言：value 为名称，id 为语言 id */
	public static void createLanguageDataDialog(Activity activity, String title,
			final List<ScreenBean.LanguageData> list, int index, OnNewsDialogListener listener) {
		NewsBaseAdapter adapter = new NewsBaseAdapter(activity);
		adapter.setLanguages(list);
		show(activity, title, adapter, index, new ItemReader() {
			@Override
			public String[] read(int position) {
				return new String[] { list.get(position).getName(), list.get(position).getId() };
			}
		}, listener);
	}
}
