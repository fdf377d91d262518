/*
 * Builds the settings screen from current global state and writes each change back right away.
 * Brightness goes straight to SettingUtil. Text size and item count are stored in
 * EJianApplication.settingInfo and persisted through save. Language goes to SharedPreferenceUtil
 * and EJianApplication.languageCode. The cache row shows the size of getCacheDir computed
 * recursively by cacheSize; clearing reuses the same walk with delete set, then confirms with
 * HintDialogRight from SwipeBackActivity.
 */
package com.mellatix.ejian;

import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.SettingUtil;
import com.mellatix.ejian.utils.SharedPreferenceUtil;
import com.mellatix.ejian.view.SlideSelectView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置：屏幕亮度、字号、默认语言、默认加载条数、清除缓存。设置保存在 EJianApplication.settingInfo 并缓存为 "SETTINGDATACACHE"；默认语言存在 SharedPreferenceUtil
 */
public class SettingActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView tv_language;
	private TextView tv_news_size;
	private TextView tv_cache_size;
	/*可选的加载条数*/
	private List<String> newsList = new ArrayList<String>();
	/*可选的默认语言，位置即 SharedPreferenceUtil.L_c / L_e*/
	private List<String> languageList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		SeekBar light_seekBar = (SeekBar) findViewById(R.id.light_seekBar);
		SlideSelectView slideSelectView = (SlideSelectView) findViewById(R.id.slideSelectView);
		tv_language = (TextView) findViewById(R.id.tv_language);
		tv_news_size = (TextView) findViewById(R.id.tv_news_size);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		findViewById(R.id.rl_language).setOnClickListener(this);
		findViewById(R.id.rl_news).setOnClickListener(this);
		findViewById(R.id.rl_cache).setOnClickListener(this);

		// 亮度取系统设置，读不到时为最亮；先设进度再加监听，初始值不会写回系统
		light_seekBar.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255));
		light_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is not checked, so any later programmatic progress change would also be
				// applied as screen brightness.
				SettingUtil.setScreenLight(progress, SettingActivity.this);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		slideSelectView.setString(getResources().getStringArray(R.array.setting_textsize_arr));
		// 与 SettingPopupWindow 相同：存的是字号 12/15/18/21 时换成档位 0..3，其他字号为标准档 1
		int index = EJianApplication.settingInfo.getIndexCurruntTextSizeSetting();
		if (index >= 12) {
			// Example: a stored 18 gives (18-12)/3 = 2, while 13 or 24 falls back to 1. Values
			// below 12 are already slot numbers and pass through unchanged.
			index = index <= 21 && index % 3 == 0 ? (index - 12) / 3 : 1;
		}
		slideSelectView.setCurrentPosition(index);
		slideSelectView.setOnSelectListener(new SlideSelectView.onSelectListener() {
			@Override
			public void onSelect(int index) {
				// From here on the stored value is the slot index 0..3, not a point size.
				EJianApplication.settingInfo.setIndexCurruntTextSizeSetting(index);
				save();
			}
		});

		// 条数只取前两位（见 SettingInfoBean.getDefaltInitNewsNum），所以选项都是两位数
		String unit = getString(R.string.info_unit_entries);
		for (int i = 10; i <= 30; i += 10) {
			// Produces 10, 20 and 30 each followed by the unit string. The dialog preselection and
			// the label compare these exact strings.
			newsList.add(i + unit);
		}
		languageList.add(getString(R.string.hint_chinese));
		languageList.add("English");
		// Any language code other than "en", including null, shows the Chinese entry.
		tv_language.setText(languageList.get("en".equals(EJianApplication.languageCode) ? SharedPreferenceUtil.L_e : SharedPreferenceUtil.L_c));
		tv_news_size.setText(EJianApplication.settingInfo.getDefaltInitNewsNum(this));
		tv_cache_size.setText(Formatter.formatFileSize(this, cacheSize(getCacheDir(), false)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_language:
			NewsDialog.createNewsDialog(this, getString(R.string.info_title_default_language), languageList,
					languageList.indexOf(tv_language.getText().toString()), new NewsDialog.OnNewsDialogListener() {
						@Override
						public void OnNewsDialog(int position, String value, String id) {
							// 之后打开的页面按 languageCode 显示数据名称
							SharedPreferenceUtil.setLanguage(position, SettingActivity.this);
							// Reads the code back from preferences rather than deriving it from
							// position, so the global matches whatever SharedPreferenceUtil maps
							// the stored choice to.
							EJianApplication.languageCode = SharedPreferenceUtil.getHashMap(SettingActivity.this);
							tv_language.setText(value);
						}
					});
			break;
		case R.id.rl_news:
			NewsDialog.createNewsDialog(this, getString(R.string.info_title_load_entry), newsList,
					newsList.indexOf(tv_news_size.getText().toString()), new NewsDialog.OnNewsDialogListener() {
						@Override
						public void OnNewsDialog(int position, String value, String id) {
							// The whole label, unit included, is stored; EJianApplication.getCount
							// later parses its first two characters.
							EJianApplication.settingInfo.setDefaltInitNewsNum(value);
							save();
							tv_news_size.setText(value);
						}
					});
			break;
		case R.id.rl_cache:
			DialogHint.showCustomService(this, getString(R.string.info_title_clear_cache), new DialogHint.OnClickOKListener() {
				@Override
				public void onClickOK() {
					cacheSize(getCacheDir(), true);
					// Sets zero directly instead of walking the directory again.
					tv_cache_size.setText(Formatter.formatFileSize(SettingActivity.this, 0));
					setHintDialogHintInfoRight(R.string.setting_cache_clear_sucess);
					HintDialogRight.show(1000);
				}
			});
			break;
		default:
			break;
		}
	}

	private void save() {
		DataCacheUtil.setCacheData(this, EJianApplication.settingInfo, "SETTINGDATACACHE");
	}

	/**
	 * 目录下文件的总大小（图片等缓存都在应用缓存目录）；delete 为 true 时同时删掉
	 */
	private long cacheSize(File dir, boolean delete) {
		long size = 0;
		// listFiles returns null for a missing or unreadable directory, which then counts as zero.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Subdirectories are summed recursively. With delete set, their contents are
				// removed before delete is called on the directory itself, which only succeeds on
				// an empty directory.
				size += file.isDirectory() ? cacheSize(file, delete) : file.length();
				if (delete) {
					file.delete();
				}
			}
		}
		return size;
	}
}
