/*
 * Edits an article's title and body, where pictures in the body are written as "<img>url</img>"
 * tags. It shows those pictures inline, lets the user add cropped gallery or camera pictures, and
 * saves the result to one of several server endpoints. onCreate turns each tag into a placeholder;
 * downloadImage then fetches the pictures one at a time, and initImage lays them back in as
 * ImageSpans whose hidden text is the original tag. New pictures pass through add_img or
 * add_camere, startPhotoZoom and onActivityResult, and are inserted under a unique key text, with
 * their PNG bytes kept in maplist. Saving uploads those bytes, swaps each key for its returned URL
 * tag by index, and hands the text to the save method chosen by istype.
 */
package com.mellatix.ejian;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.ejian.bean.PicturePlace;
import com.mellatix.ejian.bean.Redact;
import com.mellatix.ejian.bean.RedactImage;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.DialogHint.OnClickOKListener;
import com.mellatix.ejian.utils.DisplayUtil;
import com.mellatix.ejian.utils.EditTypeEnum;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.utils.httpClientUtils.OnHttpDataBitmapListener;
import com.mellatix.ejian.utils.httpClientUtils.OnHttpDataValueListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * The suppression covers deprecated platform calls used below, such as Display.getWidth and
 * getExternalStoragePublicDirectory.
 */
@SuppressWarnings("deprecation")
public class RedactActivity extends SwipeBackActivity{
	private TextView text_cancel,text_save;
	/**
	 * edit_content assembles the body with downloaded picture spans and stays hidden;
	 * redact_edit_content2 is the field the user edits, and its text is what gets saved.
	 */
	private EditText edit_title,edit_content,redact_edit_content2;
	private ImageView image_album,image_camera,image_bottom;
	private Bitmap bitmap;
	/**
	 * Source of the picture being cropped; it is set when the picker or camera returns and is read
	 * by getBitmapMime once the crop result arrives.
	 */
	private Uri uri;
	/**
	 * only is a suffix added to each new picture key so that repeated inserts of one file stay
	 * distinct; start is the cursor offset of the last insert.
	 */
	private int only = 0,start;
	/**
	 * Pictures added in this session, in insertion order, each pairing its key text with its PNG
	 * bytes; upload URLs are matched back to these entries by index.
	 */
	private List<RedactImage> maplist=new ArrayList<RedactImage>();
	/**
	 * smile holds the key of the most recently built picture span; getBitmapMime sets it and
	 * insertIntoEditText reads it.
	 */
	private String smile,head,title,id,noTitle,cCreateTime,languageTname,keyword,countryName,source,srcId;
	/**
	 * One entry per tag in the incoming body, in order of appearance, pairing its placeholder text
	 * with its picture URL.
	 */
	private List<RedactImage> imageUrlList=new ArrayList<RedactImage>();
	private String newimagename;
	/**
	 * Placeholder prefix; tag number i becomes this string followed by i.
	 */
	private String imagename="gudingzifu";
	/**
	 * Index into imageUrlList of the next picture to download; the download callback advances it.
	 */
	private int record=0;
	private String pubdate;
	private Intent intent;
	/**
	 * Spans waiting to be laid into edit_content, each with the offset it must take in the
	 * finished text.
	 */
	private List<PicturePlace> PpList=new ArrayList<PicturePlace>();
	/**
	 * True while the title field has focus; the album and camera buttons do nothing then.
	 */
	private boolean isHas;
	private List<String> list=new ArrayList<String>();
	private String istype;
	/* 请求识别码 */
	private static final int PICK_PIC=1;
	private static final int CAMERA_REQUEST_CODE=3;
	/**
	 * Request code for the crop step; the gallery path and the camera path both end here.
	 */
	private static final int RESULT_REQUEST_CODE = 2;
	/* 拍照图片名称 */
	private static final String IMAGE_FILE_NAME = "image.jpg";
	private Redact redact;
	/**
	 * Byte arrays of the maplist pictures, in the same order, built just before upload.
	 */
	private List<byte[]> byteList;
	/**
	 * Running tally used by countStr; nothing resets it.
	 */
	private int counter = 0;
	/**
	 * Sum of the tag lengths that precede the current picture, added by getSsMime to each
	 * placeholder offset.
	 */
	private int positions;
	private String[] saveDialogMessageTitles;
	/**
	 * Confirmation text for the save dialog, chosen in checkType.
	 */
	private String dialogMessageTitle;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redact);
		// checkType picks index 0 or 1 of this array, so the array must exist before checkType
		// runs.
		saveDialogMessageTitles = new String[] { getString(R.string.redact_save), getString(R.string.redact_save_report) };
		intent = this.getIntent();
		list.add(getString(R.string.button_info_abandon));
		head = intent.getStringExtra("head");
		title = intent.getStringExtra("title");
		istype = intent.getStringExtra("istype");
		// This must follow the intent assignment, because checkType reads its extras from that
		// field.
		checkType(istype);
		text_cancel = (TextView) findViewById(R.id.redact_text_cancel);
		text_save = (TextView) findViewById(R.id.redact_text_save);
		image_album = (ImageView) findViewById(R.id.redact_image_album);
		image_camera = (ImageView) findViewById(R.id.redact_image_camera);
		image_bottom = (ImageView) findViewById(R.id.redact_image_bottom);
		edit_title = (EditText) findViewById(R.id.redact_edit_title);
		edit_content = (EditText) findViewById(R.id.redact_edit_content);
		redact_edit_content2=(EditText)findViewById(R.id.redact_edit_content2);
		edit_title.setText(head);
		// A body with no tag is shown as plain text in the visible field, and nothing is
		// downloaded.
		if(title==null||"".equals(title)||!title.contains("<img>")){
			title = title == null ? "" : title.trim();
			edit_content.setText(title);
			edit_content.setVisibility(View.GONE);
			redact_edit_content2.setText(title);
		}else{
			// noTitle is a copy with the tags removed outright, so the visible field shows
			// readable text while the pictures load.
			noTitle=title;
			int num = countStr(title, "<img>");
			// Each pass handles the first tag still left, because the previous pass already
			// replaced its own. Example: "a<img>u</img>b" becomes title "agudingzifu0b" and
			// noTitle "ab", with one entry pairing "gudingzifu0" with "u".
			for (int i = 0; i < num; i++) {
				String iamgeurl = title.substring(title.indexOf("<img>") + 5,title.indexOf("</img>"));
				newimagename = imagename + i;
				title = title.replace("<img>" + iamgeurl + "</img>", newimagename);
				title = title.trim();
				edit_content.setText(title);
				
				iamgeurl = noTitle.substring(noTitle.indexOf("<img>") + 5,noTitle.indexOf("</img>"));
				noTitle= noTitle.replace("<img>" + iamgeurl + "</img>", "");
				noTitle = noTitle.trim();
				redact_edit_content2.setText(noTitle);
				RedactImage rej = new RedactImage();
				rej.setPosition(newimagename);
				rej.setImageurl(iamgeurl);
				imageUrlList.add(rej);
			}
			// imageUrlList has at least one entry here, since the body contained a tag;
			// downloading starts at record 0.
			downloadImage();
		}
		sendListener();
		// Posting through the handler makes closeInput run after onCreate has returned and the
		// window is set up.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				 closeInput();
			}
		}, 100L);
	}

	/**
	 * 根据返回值的type, 得到相应的数据
	 * 
	 * @param type
	 */
	private void checkType(String type) {
		Log.e("istype", type);
		// Integer.parseInt throws on a null or non-numeric istype, so this extra is required. Each
		// case chooses which extras to read and which confirmation text to show; a value outside
		// 1–5 leaves dialogMessageTitle null.
		switch (Integer.parseInt(type)) {
		case 1:
			source = intent.getStringExtra("source");
			pubdate = intent.getStringExtra("pubdate");
			id = intent.getStringExtra("id");
			cCreateTime = intent.getStringExtra("cCreateTime");
			languageTname = intent.getStringExtra("languageTname");
			keyword = intent.getStringExtra("keyword");
			countryName = intent.getStringExtra("countryName");
			dialogMessageTitle = saveDialogMessageTitles[0];
			break;
		case 2:
			id = intent.getStringExtra("id");
			source = intent.getStringExtra("source");
			dialogMessageTitle = saveDialogMessageTitles[0];
			break;
		case 3:
			id = intent.getStringExtra("id");
			srcId = intent.getStringExtra("srcId");
			source = intent.getStringExtra("source");
			dialogMessageTitle = saveDialogMessageTitles[1];
			break;
		case 4:
			id = intent.getStringExtra("id");
			source = intent.getStringExtra("source");
			dialogMessageTitle = saveDialogMessageTitles[1];
			break;
		case 5:
			srcId = intent.getStringExtra("srcId");
			source = intent.getStringExtra("source");
			dialogMessageTitle = saveDialogMessageTitles[1];
			break;
		}
	}

	private void downloadImage() {
		// Only the picture at record is requested here; the next request starts from inside this
		// callback, so the downloads run one after another. The callback ignores isSuccess:
		// getSsMime skips a null bitmap, but record still advances.
		httpClientUtils.getInstance().httpClientDownImage(this,imageUrlList.get(record).getImageurl(), new OnHttpDataBitmapListener() {

			@Override
			public void setData(boolean isSuccess, Bitmap bitmap) {
				if (record < imageUrlList.size()) {
					// num is the length of the previous tag, and getSsMime adds it to its running
					// sum; the first picture has no tag before it.
					if (record == 0) {
						getSsMime(bitmap, "<img>" + imageUrlList.get(record).getImageurl()+ "</img>",imageUrlList.get(record).getPosition(), 0);
					} else {
						getSsMime(bitmap, "<img>" + imageUrlList.get(record).getImageurl()+ "</img>",imageUrlList.get(record).getPosition(), ("<img>" + imageUrlList.get(record - 1).getImageurl() + "</img>").length());
					}
					record++;
					if (record < imageUrlList.size()) {
						downloadImage();
					} else {
						// Spans are laid in only after the last picture, because each stored
						// offset assumes that all earlier spans are already in the text.
						initImage();
					}

				}
			}
		});
	}

	private void sendListener() {
		text_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Choosing the one option in the list closes the page without saving.
				NewsDialog.createNewsDialog(RedactActivity.this, getResources().getString(R.string.redact_abandon),
						list, 0, new NewsDialog.OnNewsDialogListener() {

							@Override
							public void OnNewsDialog(int position, String value, String id) {
								finish();

							}
						});
			}
		});

		edit_title.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isHas = true;
				} else {
					isHas = false;
				}

			}
		});

		text_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the title is checked for emoji; the body is not.
				if (containsEmoji(edit_title.getText().toString())) {
					setHintDialogHintInfo(getResources().getString(
							R.string.redact_savesss_erro));
					HintDialog.show(2000L);
				} else {
					DialogHint.showCustomService(RedactActivity.this,
							dialogMessageTitle,
							new OnClickOKListener() {

								@Override
								public void onClickOK() {
									// The list is built at confirm time, so it includes every
									// picture inserted so far, in maplist order, which Uploadimage
									// relies on to pair URLs with keys.
									byteList = new ArrayList<byte[]>();
									for (int i = 0; i < maplist
											.size(); i++) {
										byteList.add(maplist
												.get(i).getImage());
									}
									Uploadimage(byteList);

								}
							});
				}
			}
		});

		image_album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Pictures cannot be inserted while the title has focus.
				if (!isHas) {
					add_img();
				}

			}
		});
		image_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isHas) {
					add_camere();
				}
			}

		});

		image_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// peekDecorView returns null until the window has a decor view; the keyboard is
				// hidden only once one exists.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result from any of the three steps is dropped, and the text stays unchanged.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {

			case PICK_PIC:
				// The crop result comes back in a later callback, so uri is already set when
				// RESULT_REQUEST_CODE reads it.
				startPhotoZoom(data.getData());
				uri = data.getData();
				break;

			case RESULT_REQUEST_CODE:
				if (data != null) {
					 
					bitmap = getImageToView(data);
					if (bitmap == null) break;// 裁剪页没有回传图片数据时不插图
					// The span must be built first: getBitmapMime sets smile, which
					// insertIntoEditText stores together with the bytes of the bitmap field.
					SpannableString ss = getBitmapMime(bitmap, uri);
					insertIntoEditText(ss);
					
				}
				break;

			case CAMERA_REQUEST_CODE:
				// The camera wrote to the fixed DCIM file named in add_camere; this rebuilds the
				// same path and sends it to the crop step.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(path, IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
					uri = Uri.fromFile(tempFile);

				} else {
					Toast.makeText(getApplicationContext(), R.string.hint_operation_failed, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	public void add_img() {
	       Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
	       intent.setType("image/*");//选择图片
	       // Any image from a content provider; the result comes back as PICK_PIC.
	       startActivityForResult(intent, PICK_PIC);
	}

	private void add_camere() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Every capture targets the same file, so each new photo overwrites the last one. When
			// storage is not mounted, no EXTRA_OUTPUT is set, and onActivityResult shows the
			// failure toast.
			File path = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			File file = new File(path, IMAGE_FILE_NAME);
			Uri uri = Uri.fromFile(file);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}

		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	private void getSsMime(Bitmap pic, String imageurl, String fuhao, int num) {
		if (pic != null) {
			SpannableString ss = new SpannableString(imageurl);
			ImageSpan span = new ImageSpan(this, zoomImageBig(pic));
			// The span covers the whole tag text, so the text behind the picture is the tag
			// itself; Uploadimage later leaves it as it is.
			ss.setSpan(span, 0, imageurl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Example: with "ab", placeholder 0, "cd", placeholder 1, and a 13-character first
			// tag, picture 0 gets offset 2 and the text becomes "abcd" plus placeholder 1. Picture
			// 1 is found at 4, positions grows to 13, and the offset becomes 17, which is its
			// place once the first tag has been inserted.
			int position = edit_content.getText().toString().indexOf(fuhao);
			positions=positions+num;
			position=position+positions;
			// replace removes every copy of the placeholder, not just the first one.
			edit_content.setText(edit_content.getText().toString().replace(fuhao, ""));
			PicturePlace pp=new PicturePlace();
			pp.setSs(ss);
			pp.setPosition(position);
			PpList.add(pp);
		}
	}

	private void imageIntoEditText(SpannableString ss, String fuhao) {
		int position = redact_edit_content2.getText().toString().indexOf(fuhao);
		redact_edit_content2.setText(redact_edit_content2.getText().toString().replace(fuhao, ""));
		PicturePlace pp=new PicturePlace();
		pp.setSs(ss);
		pp.setPosition(position);
		PpList.add(pp);
	}
	private void initImage(){
		// PpList is in ascending offset order, so each insert lands at its computed offset once
		// the earlier spans are in. The resulting text, spans included, is copied into the visible
		// field.
		for(int i=0;i<PpList.size();i++){
				Editable et = edit_content.getText();
				et.insert(PpList.get(i).getPosition(), PpList.get(i).getSs());
				edit_content.setText(et);
				edit_content.setVisibility(View.GONE);
				redact_edit_content2.setText(et);
		}
	}
	
	private SpannableString getBitmapMime(Bitmap pic, Uri uri) {
		smile = uri.getPath();
		// Example: a picture at path /p/a.jpg gets key "/p/a.jpg0" the first time and "/p/a.jpg1"
		// the second time; only increases on each call.
		smile = smile+only;
		only++;
		SpannableString ss = new SpannableString(smile);
		ImageSpan span = new ImageSpan(this, zoomImageBig(pic));
		ss.setSpan(span, 0, smile.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	private void insertIntoEditText(SpannableString ss) {
		Editable et = redact_edit_content2.getText();
		// The picture goes in at the cursor of the visible field, and the cursor then moves just
		// past its key text.
		start = redact_edit_content2.getSelectionStart();
		et.insert(start, ss);
		redact_edit_content2.setText(et);
		redact_edit_content2.setSelection(start + ss.length());
		RedactImage ri=new RedactImage();
		ri.setPosition(smile);
		ri.setImage(Bitmap2Bytes(bitmap));
		// The key goes into the entry together with the PNG bytes of the cropped picture, not the
		// screen-scaled copy in the span.
		maplist.add(ri);
	}

	private Bitmap getOriginalBitmap(Uri photoUri) {
		Bitmap bitmap = null;
		if (photoUri == null) {
			return null;
		}
		try {
			ContentResolver conReslv = getContentResolver();
			bitmap = MediaStore.Images.Media.getBitmap(conReslv, photoUri);
		} catch (Exception e) {
			Log.e("11", "Media.getBitmap failed", e);
		}
		return bitmap;
	}

	/**
	 * 裁剪
	 * 
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		// Devices whose Build.BRAND contains the checked string get no fixed 1:1 aspect or 340×340
		// output; every other device does.
		if (!android.os.Build.BRAND.contains("Meizu")) {
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 340);
			intent.putExtra("outputY", 340);

		}
		// return-data makes the crop activity return the bitmap in the "data" extra, which
		// getImageToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 
	 * 保存裁剪之后的图片数据
	 * 
	 */

	private Bitmap getImageToView(Intent data) {
		// With no extras or no "data" entry, this yields null, and onActivityResult then skips the
		// insert.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			return photo;
		}
		return null;
	}

	private Bitmap zoomImageBig(Bitmap bitmap) {
		if (bitmap != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The same scale is applied to both axes so the aspect ratio is kept. Example: on a
			// 1080 px screen where 20 dp is 60 px, newWidth is 1020, and a 340 px wide crop scales
			// by 3.0 to 1020×1020. A null bitmap is returned as it is.
			int newWidth = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(this, 20);
			float width = bitmap.getWidth();
			float scale = newWidth / width;
			Matrix matrix = new Matrix();// Matrix类，用于处理图片的伸缩、变换、倾斜
			matrix.postScale(scale, scale); // 长和宽放大缩小的比例
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

    /**
     * 统计出在text中指定子字符串target出现的次数
     */
    public int countStr(String text, String target) {
        // Each match adds one to the counter field and recurses on the text after the match.
        // Example: two "<img>" tags give 2, but only on the first call, since counter carries over
        // between calls; onCreate calls it once.
        if (text.indexOf(target) != -1) {
            if (text.indexOf(target) != -1) {
                counter++;
                countStr(text.substring(text.indexOf(target) + target.length()),
                        target);
            }
            return counter;
        } else {
            return 0;
        }
    }

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	private void Uploadimage(List<byte[]> list) {
		// The loading dialog stays up until the save request answers, or until the upload check
		// below fails.
		showLoadDialog();
		httpClientUtils.getInstance().httpClientPostImage("http://app.example/api/upload/", list, new OnHttpDataValueListener() {

			@Override
			public void setData(boolean isSuccess, String value) {
				redact = new Redact(value);
				// 上传失败，或返回的地址与本地图片数目不符：不保存，留在编辑页
				if (redact.getRpList() == null || redact.getRpList().size() != maplist.size()) {
					closeLoadDialog();
					setHintDialogHintInfo(getString(R.string.hint_operation_failed));
					HintDialog.show(1000);
					return;
				}
				// toString drops the spans, so each new picture shows up as its key text and each
				// downloaded picture as its original tag. Only the keys are replaced, pairing
				// maplist entry i with URL i.
				String text = redact_edit_content2.getText().toString();
				for (int i = 0; i < redact.getRpList().size(); i++) {
					text = text.replace(maplist.get(i).getPosition(), "<img>" + redact.getRpList().get(i).getUrl() + "</img>");
				}
				// An istype that matches none of the types leaves the text unsaved, with the
				// loading dialog still showing.
				if (istype.equals(EditTypeEnum.NEWS_SAVETYPE.getType())) {
				    doNewsSave(text);
				} else if (istype.equals(EditTypeEnum.MY_CONNECTION_AND_EDIT_SAVE.getType())) {
				    doMyConnectionAndEditSave(text);
                } else if (istype.equals(EditTypeEnum.MY_REPORT_EDIT_SAVE.getType())) {
                    doReportEditSave(text, false);
                } else if (istype.equals(EditTypeEnum.MY_CONNECTION_REPORT_EDIT_SAVE.getType())) {
                    doMyConnectionReportEditSave(text);
                } else if (istype.equals(EditTypeEnum.ANANSY_REPORT_EDIT_SAVE.getType())) {
                    doReportEditSave(text, true);
                }
			}

		});
	}

    /**
     * 请求服务器接口编辑全球连线的报告
     * 
     * @param text
     */
    private void doMyConnectionReportEditSave(String text) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("text", text);
        // The srcId field is filled from id here, not from the srcId extra.
        map.put("srcId", id);
        map.put("source", source);
        String title = edit_title.getText().toString();
        title = title.trim();
        map.put("title", title);
        map.put("createTime", "1473122700384");
        map.put("dataImages", "");

        httpClientUtils.getInstance().httpClientPostJson(this, "http://app.example/api/analyse/edit", map, new OnHttpDataValueListener() {
            @Override
            public void setData(boolean isSuccess, String value) {
                closeLoadDialog();
                JSONObject obj;
                try {
                    obj = new JSONObject(value);
                    if (obj.has("head")) {
                        if (obj.getJSONObject("head").getString("code").equals("1")) {
                            finish();
                            EventBus.getDefault().post("", "recommendNewsEdit");
                        }
                    } else {
                        String msg = obj.getString("msg");
                        setHintDialogHintInfo(msg);
                        HintDialog.show(1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存服务器接口编辑报告，自研报告
     * 
     * @param text
     * @param isAnansyReport
     *            是否是自研报告的编辑
     */
    private void doReportEditSave(final String text, final boolean isAnansyReport) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("text", text);
        map.put("source", source);
        String title = edit_title.getText().toString();
        title = title.trim();
        map.put("title", title);
        map.put("srcId", srcId);
        map.put("createTime", "1474507076881");
        map.put("dataImages", "");
        String url;
        // The edit endpoint gets no id; the update endpoint also gets id. The flag also chooses
        // which event tag is posted on success.
        if (isAnansyReport) {
            url = "http://app.example/api/analyse/edit";
        } else {
            map.put("id", id);
            url = "http://app.example/api/analyse/update";
        }
        httpClientUtils.getInstance().httpClientPostJson(this, url, map, new OnHttpDataValueListener() {

            @Override
            public void setData(boolean isSuccess, String value) {
                closeLoadDialog();
                JSONObject obj;
                try {
                    obj = new JSONObject(value);
                    if (obj.has("head")) {
                        if (obj.getJSONObject("head").getString("code").equals("1")) {
                            finish();
                            // The event tag tells listeners which kind of report was saved.
                            if (!isAnansyReport) {
                                EventBus.getDefault().post("", "saveReportEdit");
                            } else {
                                EventBus.getDefault().post("", "saveAnansyReportEdit");
                            }

                        }
                    } else {
                        String msg = obj.getString("msg");
                        setHintDialogHintInfo(msg);
                        HintDialog.show(1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 保存服务器接口编辑链接，全球链接
     * 
     * @param text
     */
    private void doMyConnectionAndEditSave(String text) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("text", text);
        // This endpoint receives the news id and an empty remark; it does not get srcId.
        map.put("id", id);
        map.put("source", source);
        String title = edit_title.getText().toString();
        title = title.trim();
        map.put("title", title);
        map.put("remark", "");

        httpClientUtils.getInstance().httpClientPostJson(this, "http://app.example/api/user/news/edit", map, new OnHttpDataValueListener() {

            @Override
            public void setData(boolean isSuccess, String value) {
                closeLoadDialog();
                JSONObject obj;
                try {
                    obj = new JSONObject(value);
                    if (obj.has("head")) {
                        if (obj.getJSONObject("head").getString("code").equals("1")) {
                            finish();
                            EventBus.getDefault().post("", "saveConnectionEdit");
                        }
                    } else {
                        String msg = obj.getString("msg");
                        setHintDialogHintInfo(msg);
                        HintDialog.show(1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存数据到服务器
     * 
     * @param text
     */
    private void doNewsSave(String text) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("source", source);
        // pubdate, keyword, countryName, languageTname and cCreateTime are read from the extras
        // only in checkType case 1, so in every other case they are null here.
        map.put("pubdate", pubdate);
        map.put("id", id);
        String title = edit_title.getText().toString();
        title = title.trim();
        map.put("title", title);
        map.put("keyword", keyword);
        map.put("abstract", "");
        map.put("text", text);
        map.put("countryName", countryName);
        map.put("languageTname", languageTname);
        map.put("cCreateTime", cCreateTime);
        map.put("languageCode", "");

        httpClientUtils.getInstance().httpClientPostJson(this, "http://app.example/api/news/edit", map, new OnHttpDataValueListener() {

            @Override
            public void setData(boolean isSuccess, String value) {
                closeLoadDialog();
                JSONObject obj;
                try {
                    obj = new JSONObject(value);
                    if (obj.has("head")) {
                        if (obj.getJSONObject("head").getString("code").equals("1")) {
                            finish();
                            EventBus.getDefault().post("", "recommendNewsEdit");
                        }
                    } else {
                        String msg = obj.getString("msg");
                        setHintDialogHintInfo(msg);
                        HintDialog.show(1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 检测是否有emoji表情
     * 
     * @param source
     * @return
     */
    public boolean containsEmoji(String source) {
        int len = source.length();
        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            char hs = source.charAt(i);
            if (0xd800 <= hs && hs <= 0xdbff) {
                if (source.length() > 1) {
                    char ls = source.charAt(i + 1);
                    int uc = ((hs - 0xd800) * 0x400) + (ls - 0xdc00) + 0x10000;
                    if (0x1d000 <= uc && uc <= 0x1f77f) {
                        return true;
                    }
                }
            } else {
                // non surrogate
                if (0x2100 <= hs && hs <= 0x27ff && hs != 0x263b) {
                    return true;
                } else if (0x2B05 <= hs && hs <= 0x2b07) {
                    return true;
                } else if (0x2934 <= hs && hs <= 0x2935) {
                    return true;
                } else if (0x3297 <= hs && hs <= 0x3299) {
                    return true;
                } else if (hs == 0xa9 || hs == 0xae || hs == 0x303d || hs == 0x3030
                        || hs == 0x2b55 || hs == 0x2b1c || hs == 0x2b1b || hs == 0x2b50 || hs == 0x231a) {
                    return true;
                }
                // A char followed by U+20E3, the combining enclosing keycap, also counts as emoji.
                if (!isEmoji && source.length() > 1 && i < source.length() - 1) {
                    char ls = source.charAt(i + 1);
                    if (ls == 0x20e3) {
                        return true;
                    }
                }
            }
        }
        // isEmoji is never set, so reaching this line means false.
        return isEmoji;
    }
    
    private void closeInput(){
    	 InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 // HIDE_NOT_ALWAYS does not hide a keyboard that the user opened explicitly.
		 im.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
