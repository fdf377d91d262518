/*
 * Shows the signed-in user's profile from EJianApplication.userInfo and lets the user change the
 * portrait, open the bind-mobile or change-password screens, or log out. Portrait changes use
 * three request codes: 2 for an album pick and 1 for a camera shot, both of which lead into a crop
 * with code 0. The crop result is read back from protraitPath, which getUploadTempFile sets just
 * before the crop starts. The cropped image is uploaded, and the returned URL is posted on
 * EventBus under "uploadNewPhoto". A successful logout posts "logout", clears userInfo, broadcasts
 * a cancel action and finishes the activity.
 */
package com.mellatix.ejian;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.utils.ImageUtils;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.ToastManager;
import com.mellatix.ejian.utils.UmengTongji;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.CircleImageView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 修改资料
 */
public class UserManagerActivity extends SwipeBackActivity {

	private RelativeLayout rl_photo, rl_bind_mobileno,rl_modify_pwd;
	private CircleImageView iv_photo;
	private TextView tv_logout, tv_username,tv_mobile;
	
	private Context context;
	
	/**
	 * Path and File of the latest temp image; getCameraTempFile and getUploadTempFile overwrite
	 * them, and case 0 of onActivityResult reads them back, so they must be set before the crop
	 * starts.
	 */
	private String protraitPath;
	private File protraitFile;
	private Bitmap protraitBitmap;

	private Uri cropUri;
	/**
	 * Camera output URI saved by getCameraTempFile so that result code 1 can hand the same file to
	 * the crop.
	 */
	private Uri origUri;
	/**
	 * Ends with a slash, so file names are appended directly.
	 */
	private String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZYYT/Portrait/";; // 保存路径
	/**
	 * Used as the crop output width and height and as the decode bounds of the thumbnail.
	 */
	private int CROP = 200; // 剪切图片大小
	private Dialog choiceImageDialog;
	
	private UMShareAPI mShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manager);
		mShareAPI = UMShareAPI.get(this);
		initView();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the share SDK first so its own requests are handled, whatever the
		// request code.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks, shots and crops are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// 剪切后
				// Decodes only when a path was set and the file was actually written; otherwise a
				// toast reports the image is missing.
				if (!StringUtil.isEmpty(protraitPath) && protraitFile.exists()) {
					protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath,CROP,CROP);
					iv_photo.setImageBitmap(protraitBitmap);
					uploadNewPhoto(protraitBitmap);
				} else {
					ToastManager.makeText(context, "图片不存在", Toast.LENGTH_SHORT).show();
				}

				break;
			case 1: // 拍摄后
				startActionCrop(origUri);
				break;
			case 2:// 相册选取后
				// The picker returns a content URI, which is passed straight to the crop.
				startActionCrop(data.getData());
				break;
			}
		}
	}

	/**
	 * Converts the bitmap to bytes and posts them as a single-element list; the load dialog is
	 * closed first in the callback whether or not the upload succeeded.
	 */
	private void uploadNewPhoto(Bitmap protraitBitmap) {
		showLoadDialog();
		RedactActivity activity = new RedactActivity();
		byte[] photoByte = activity.Bitmap2Bytes(protraitBitmap);
		List<byte[]> params = new ArrayList<byte[]>();
		params.add(photoByte);
		httpClientUtils.getInstance().httpClientPostImage("http://app.portal.example/api/upload/", params, new httpClientUtils.OnHttpDataValueListener() {

			@Override
			public void setData(boolean isSucceed, String value) {
				closeLoadDialog();
				try {
					// Needs both the success flag and a non-empty body; otherwise a
					// connection-error hint shows for 2000 ms.
					if (isSucceed && value != null && !"".equals(value)) {
						JSONObject json = new JSONObject(value);

						// Expects a response shaped like {"body":[{"url":...}]}; a JSONException
						// skips both the hint and the event.
						String newUrl = json.getJSONArray("body").getJSONObject(0).getString("url");
					
						UmengTongji.sendTongji(UserManagerActivity.this, 13);
						setHintDialogHintInfoRight("上传成功");
						HintDialogRight.show(2000L);
						EventBus.getDefault().post(newUrl, "uploadNewPhoto");
					} else {
						setHintDialogHintInfo(getString(R.string.error_connect));
						HintDialog.show(2000L);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Fills the labels: the nickname falls back to the username, and mobile numbers are masked in
	 * the middle.
	 */
	private void initData() {
		// Hidden by default and shown only when a mobile number is bound.
		rl_modify_pwd.setVisibility(View.GONE);
		String username = EJianApplication.userInfo.getNickName();
		if (username == null || "".equals(username)) {
			username = EJianApplication.userInfo.getUserName();
		}

		// Masks the display name too when it is itself a mobile number.
		if (StringUtil.isMobileNO(username)) {
			username = StringUtil.changeMoibleNoHideMidlleAsterisk(username);
		}
		tv_username.setText(username);

		String mobile = EJianApplication.userInfo.getMobile();
		if (mobile == null || "".equals(mobile)) {
			mobile = "";
		}else{
			mobile = StringUtil.changeMoibleNoHideMidlleAsterisk(mobile);
			rl_modify_pwd.setVisibility(View.VISIBLE);
		}
		tv_mobile.setText(mobile);

		String url = EJianApplication.userInfo.getHeadUrl();
		// The head image is downloaded only for a non-empty URL; otherwise the layout's default
		// image stays.
		if (url != null && !"".equals(url)) {
			httpClientUtils.getInstance().httpClientDownImage(context, url, iv_photo);
		}
	}

	private void initView() {
		// The application context is kept for toasts, intents and HTTP calls.
		context = this.getApplicationContext();
		
		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		rl_bind_mobileno = (RelativeLayout) findViewById(R.id.rl_bind_mobileno);
		rl_modify_pwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
		iv_photo = (CircleImageView) findViewById(R.id.iv_photo);

		tv_logout = (TextView) findViewById(R.id.tv_logout);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);

		// Each view gets its own listener instance, and one class dispatches by view id.
		rl_photo.setOnClickListener(new OnMyClickListener());
		rl_bind_mobileno.setOnClickListener(new OnMyClickListener());
		rl_modify_pwd.setOnClickListener(new OnMyClickListener());
		tv_logout.setOnClickListener(new OnMyClickListener());
	}

	class OnMyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_photo:
				
				CharSequence[] items = { "相册", "相册" };
				imageChooseItem(items);
				
				break;
			case R.id.rl_bind_mobileno:
				startActivity(new Intent(context, BindNewMoblieNoActivity.class));
				break;
			case R.id.rl_modify_pwd:
				startActivity(new Intent(context, ModifyPWDActivity.class));
				break;
			case R.id.tv_logout:
				doLogout();
				break;
			
			// Handles clicks from choiceImageDialog's views, dismissing the dialog after the
			// chosen activity starts.
			case  R.id.dialog_gallery:
				startActionCamera();
				choiceImageDialog.dismiss();
				break;
			case R.id.dialog_camera:
				startImagePick();
				choiceImageDialog.dismiss();
				break;
			}
		}
	}

	@Override
	public void back(View v) {
		finish();
	}
	
	/**
	 * Removes the third-party authorization for the given platform; null is ignored and every
	 * callback discards its result.
	 */
	public void cancelUser(SHARE_MEDIA share_media){
		if (share_media != null){
			mShareAPI.deleteOauth(this, share_media, new UMAuthListener() {
				@Override
				public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

				}

				@Override
				public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

				}

				@Override
				public void onCancel(SHARE_MEDIA share_media, int i) {

				}
			});
		}
	}
	
	public void imageChooseItem(CharSequence[] items) {
		List<String> list = new ArrayList<String>();
		list.add("相册");
		list.add("拍照");
		// 创建镶嵌dialog
		NewsDialog.createNewsDialog(this, "修改头像", list, 200, new NewsDialog.OnNewsDialogListener() {
			
			@Override
			public void OnNewsDialog(int position, String str, String objStr) {
				
				// Fixed list order: 0 opens the album and 1 the camera; any other position does
				// nothing.
				if(position == 0){
					startImagePick();
				}else if (position == 1){
					startActionCamera();
				}
			}
		});
	}
	
	/**
	 * Posts an empty JSON body; a reply is accepted only when it has a "head" whose "code" is "1".
	 */
	public void doLogout() {
		showLoadDialog();
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		httpClientUtils.getInstance().httpClientPostJson(context, "http://app.portal.example/api/user/logout/", bodyMap, new httpClientUtils.OnHttpDataValueListener() {
			@Override
			public void setData(boolean isSucceed, String value) {
				closeLoadDialog();
				if (isSucceed && !"".equals(value)) {
					try {
						JSONObject json = new JSONObject(value);
						// A reply without "head" shows a retry hint.
						if (!json.has("head")) {
							setHintDialogHintInfo("失败请重试");
							HintDialog.show(2000L);
							return;
						}
						json = json.getJSONObject("head");
						if (json.getString("code").equals("1")) {
							// On success, posts the logout event, clears the shared user,
							// broadcasts the cancel action and closes this screen.
							EventBus.getDefault().post("", "logout");
							
							EJianApplication.userInfo = null;
							Intent intent = new Intent();
							intent.setAction("com.mellatix.EJIAN_login_cancel");
							sendBroadcast(intent);
							
							finish();
						} else {
							// Any other code shows the server's "msg" for 2000 ms.
							String msg = json.getString("msg");
							setHintDialogHintInfo(msg);
							HintDialog.show(2000L);
						}
					} catch (Exception e) {
					}
				}
			}
		});

	}

	/**
	 * 相册选取
	 */
	private void startImagePick() {
		// Opens any openable image through a chooser; the result arrives as request code 2.
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
		getAlbum.setType("image/*");
		startActivityForResult(Intent.createChooser(getAlbum, "选择图片"), 2);
	}

	/**
	 * 启动摄像机
	 */
	private void startActionCamera() {
		// The camera writes the full image to the URI from getCameraTempFile and reports back as
		// request code 1.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * 拍摄临时图片
	 */

	@SuppressLint("SimpleDateFormat")
	private Uri getCameraTempFile() {
		// Stays null when external storage isn't mounted; in that case an error dialog is shown
		// instead.
		Uri mOrigUri = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// The second-precision timestamp makes the name unique per second, so two shots in the
			// same second share a file name.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String cropFileName = "gtcom_camera_" + timeStamp + ".jpg";

			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			// The same file serves as origUri so that the camera result can be cropped in place.
			this.origUri = this.cropUri;
			mOrigUri = this.cropUri;
		} else {
			showRegErrorDialog("SD卡不存在", 2);
		}
		return mOrigUri;
	}

	/**
	 * 选择图片裁剪
	 * 
	 * @param data
	 */

	private void startActionCrop(Uri data) {
		// Asks the system crop activity for a 1:1 selection scaled to CROP×CROP (200×200), scaling
		// up small images; the output file comes from getUploadTempFile and the result returns as
		// code 0.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", getUploadTempFile(data));

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		startActivityForResult(intent, 0);
	}

	/**
	 * 裁剪后图片的临时文件
	 */
	@SuppressLint("SimpleDateFormat")
	private Uri getUploadTempFile(Uri uri) {
		// Returns null, after showing an error dialog, when storage isn't mounted; otherwise it
		// points protraitPath at a new osc_crop_ file for case 0 to read.
		Uri mUritempFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			showRegErrorDialog("sd卡不存在", 2);
			return mUritempFile;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (StringUtil.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String cropFileName = "osc_crop_" + timeStamp + ".jpg";

		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

	/**
	 * Shows a non-cancelable alert with the given message, which its OK button dismisses.
	 */
	private void showRegErrorDialog(String message, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改资料错误");
		builder.setMessage(message).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
