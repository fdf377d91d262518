/*
 * Shows the installed version name, asks the server for the newest version, and offers an APK
 * download when the server's version is higher. onCreate reads the version name first because both
 * the header text and the comparison in the server callback use it. That callback fills tip, info,
 * newestVer and downUrl and sets isUpdate. The update row's listener reads those fields and, once
 * the dialog is confirmed, registers one CompleteReceiver and queues a DownloadManager request.
 * When the download finishes, the receiver opens the system installer only if the file's package
 * name and signatures match the installed app.
 */
package com.mellatix.ejian;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.httpClientUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends SwipeBackActivity implements View.OnClickListener {
	private TextView				version_state, version_verCode, tv_version, tv_contact_us;
	private RelativeLayout			version_update;
	private Animation				rotateAnimation;
	private ImageView				iv_contact;
	private LinearLayout			ll_contact_us;
	private String					version;
	private View					view_include;
	/**
	 * These fields hold whatever the last server reply contained for each key; a key missing from
	 * the reply leaves the previous value in place.
	 */
	private String					tip, info, currentVer, newestVer, downUrl = "";
	/**
	 * Only ever set to true, by the version check in sendData; until then clicks on the update row
	 * do nothing.
	 */
	private boolean					isUpdate;
	/**
	 * Created on the first confirmed download and kept for the life of the page; null means
	 * nothing is registered yet.
	 */
	private CompleteReceiver		completeReceiver;	// 下载apk完成的接收器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		version = getVersionName();
		initView();
		initAnimation();
		sendData();
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, so the receiver is only unregistered when it exists.
		if (completeReceiver != null) {
			unregisterReceiver(completeReceiver);
		}
		super.onDestroy();
	}

	private void initAnimation() {
		// Turns the arrow 90 degrees about its own center over 500 ms; onClick reuses this one
		// instance for both expanding and collapsing.
		rotateAnimation = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
	}

	private void initView() {
		version_update = (RelativeLayout) findViewById(R.id.version_update);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_contact_us = (TextView) findViewById(R.id.tv_contact_us);
		version_state = (TextView) findViewById(R.id.version_state);
		version_verCode = (TextView) findViewById(R.id.version_verCode);
		iv_contact = (ImageView) findViewById(R.id.iv_contact);
		ll_contact_us = (LinearLayout) findViewById(R.id.ll_contact_us);
		view_include = findViewById(R.id.view_include);
		tv_version.setText(getString(R.string.about_version_header) + version);
		version_verCode.setText(R.string.about_version_new);
		version_state.setVisibility(View.GONE);
		ll_contact_us.setOnClickListener(this);
		version_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isUpdate) {
					DialogHint.showVersionUpdate(AboutActivity.this, tip, info, newestVer,
							new DialogHint.OnClickOKListener() {
								@Override
								public void onClickOK() {
									// 只注册一个接收器，页面销毁时注销
									if (completeReceiver == null) {
										completeReceiver = new CompleteReceiver();
										registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
									}
									// downloadApk writes save_path into completeReceiver, so the
									// receiver must exist before this call, which the null check
									// above ensures.
									downloadApk();
								}
							});
				}
			}
		});

	}

	private void sendData() {
		Map<String, Object> map = new HashMap<String, Object>();
		httpClientUtils.getInstance().httpClientPostJson(this, "http://app.vendor.example/api/version/upgrade", map, new httpClientUtils.OnHttpDataValueListener() {

			@Override
			public void setData(boolean onCheckBack, String result) {
				// A false flag means the request failed; the screen then keeps the state initView
				// set: no red dot, and updates disabled.
				if (onCheckBack) {
					try {
						JSONObject object = new JSONObject(result);
						// This is a text search on the whole reply, not a key lookup. When it
						// matches, "body" must be an object, or getJSONObject throws and the catch
						// below leaves the UI unchanged.
						if (result.contains("code")) {
							object = object.getJSONObject("body");

							if (object.has("tip"))
								tip = object.getString("tip");
							if (object.has("info"))
								info = object.getString("info");
							if (object.has("currentVer"))
								currentVer = object.getString("currentVer");
							if (object.has("newestVer"))
								newestVer = object.getString("newestVer");
							if (object.has("downUrl"))
								downUrl = object.getString("downUrl");

							if (newestVer != null && !"".equals(newestVer)) {
								// 逐段比较版本号，每段取开头的数字（没有时为 0）
								String[] partsC = version.split("\\."), partsN = newestVer.split("\\.");
								int compare = 0;
								// Stops at the first segment that differs. Missing segments count
								// as 0, so "1.2" equals "1.2.0". Example: installed "1.2.10"
								// against server "1.2.9" compares 1 with 1, 2 with 2, then 9 with
								// 10, giving a negative result and no update.
								for (int i = 0; compare == 0 && i < Math.max(partsC.length, partsN.length); i++) {
									// Keeps the leading digits and puts a "0" in front, so a
									// segment with no leading digit still parses: "3rc1" becomes
									// "03", which is 3, and "rc" becomes "0".
									String versionC = i < partsC.length ? partsC[i].replaceAll("^(\\d*).*", "0$1") : "0";
									String versionN = i < partsN.length ? partsN[i].replaceAll("^(\\d*).*", "0$1") : "0";
									compare = Long.compare(Long.parseLong(versionN), Long.parseLong(versionC));
								}
								// A positive result means the server's segment was larger, so the
								// server version is newer.
								if (compare > 0) {
									isUpdate = true;
									version_verCode.setText(newestVer);
									version_state.setVisibility(View.VISIBLE);// 显示小红点
								} else {
									version_state.setVisibility(View.GONE);
								}
							}

						} else {
							version_state.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	private String getVersionName() {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// Sets the field as well as returning it; if the lookup fails, the method returns the
			// field's current value, which is null when called from onCreate.
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private void downloadApk() {
		DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
		String path = getFolderPath(Environment.DIRECTORY_DOWNLOADS);
		// The same path is built for save_path, for the existence check and, through the directory
		// and name, for the request destination, so all three must stay in step. For example,
		// newestVer "2.1" gives ".../EJian-2.1.apk".
		completeReceiver.save_path = path + "/EJian-" + newestVer + ".apk";
		File file = new File(path + "/EJian-" + newestVer + ".apk");
		// A file left at this name, for example from an earlier download of the same version, is
		// removed before the new request is queued.
		if (file.exists()) {
			file.delete();
		}

		Uri uri = Uri.parse(downUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "EJian-" + newestVer + ".apk");// 设置保存路径
		request.allowScanningByMediaScanner();// 表示允许MediaScanner扫描到这个文件，默认不允许。
		request.setTitle(getResources().getString(R.string.app_name) + newestVer);
		request.setDescription(getResources().getString(R.string.app_loading));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// 下载过程和下载完成后通知栏会有通知
		// The returned download id is not kept; the receiver finds the file only through
		// save_path.
		downloadManager.enqueue(request);
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name, and has a signature array equal to the installed one, element by element and
	 * in order. Every other case, including a failed lookup, returns false.
	 */
	private boolean matchesInstalledSignature(String filePath) {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private String getFolderPath(String folder) {
		File destDir = Environment.getExternalStoragePublicDirectory(folder);
		// mkdirs runs when the path is missing or is not a directory, and its result is not
		// checked.
		if (!destDir.exists() || !destDir.isDirectory()) {
			destDir.mkdirs();
		}
		return destDir.getAbsolutePath();
	}

	/**
	 * An inner class, so it calls the activity's matchesInstalledSignature and startActivity
	 * directly.
	 */
	class CompleteReceiver extends BroadcastReceiver {
		/**
		 * Stays empty until downloadApk sets it to the file path it requested.
		 */
		public String	save_path	= "";

		@Override
		public void onReceive(Context context, Intent intent) {
			downComplete(save_path);
		}

		private void downComplete(String filePath) {
			System.out.println("filePath : " + filePath);
			// If the check fails, the downloaded file is left in place and nothing is shown.
			if (!matchesInstalledSignature(filePath)) {
				return;
			}
			File apkFile = new File(filePath);
			Intent intent = new Intent();

			intent.setAction(android.content.Intent.ACTION_VIEW);
			// The receiver callback runs outside a user action, and the new-task flag lets the
			// installer start as its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			Uri apkUri = Uri.fromFile(apkFile);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

			startActivity(intent);
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_contact_us:
				// A visible panel is collapsed and the short contact text shown; otherwise the
				// panel is expanded and the text hidden. The arrow drawable is swapped before the
				// shared rotation plays.
				if (view_include.getVisibility() == View.VISIBLE) {
					iv_contact.setImageDrawable(getResources().getDrawable(R.drawable.my_arrowhead2x));
					tv_contact_us.setVisibility(View.VISIBLE);
					view_include.setVisibility(View.GONE);
					iv_contact.startAnimation(rotateAnimation);
					view_include.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_out));
				} else {
					iv_contact.setImageDrawable(getResources().getDrawable(R.drawable.my_arrowhead_above));
					tv_contact_us.setVisibility(View.GONE);
					view_include.setVisibility(View.VISIBLE);
					iv_contact.startAnimation(rotateAnimation);
					view_include.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
				}
				break;
			default:
				break;
		}
	}
}
