/*
 * Lets the user photograph the front and back of an ID card and a photo holding it, then uploads
 * the front and back with the name and ID number as a multipart form. Tapping a slot records in
 * the static holder which slot is active and a fresh file path, then opens the camera.
 * onActivityResult then shows the captured file and stores its path in that slot's tip icon tag.
 * Those tags are the record of which photos exist: validation, compression, upload and saved
 * instance state all read them. Submitting compresses on a worker thread, posts back to the main
 * thread to upload, and handles the response on the UI thread.
 */
package com.gallera.certification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallera.base.ActivitysManager;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.core.ServerSetting;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.BitmapUtil;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NoDoubleClickListener;
import com.gallera.weilv.utils.SetHeadUtil;
import com.gallera.weilv.utils.SysConstant;
import com.gallera.weilv.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证-身份证上传-拍摄界面
 * */
public class UploadCertImgAct extends BaseActivity{
	/**
	 * 请求变量
	 */
	private final int REQUEST_CODE_TAKE_PICTURE = 113; // 拍照
	/**
	 * Evaluates to 129; this and 113 are the request codes onActivityResult switches on, while 101
	 * is used separately for the success screen.
	 */
	private final int REQUEST_CODE_CROP_IMAGE = 128+1; // 裁剪后的图片
	
	/**
	 * 视图变量
	 */
	private ImageView img_cert_heads, img_cert_tails, img_cert_and_user; // 身份证正反面和身份证与人的照片
	private ImageView img_tip1, img_tip2, img_tip3; // 1-3的提示图标
	private LoadingDialog dialog; // 上传等待的loading
	private Button submitBtn; // 提交按钮

	/**
	 * 数据变量
	 */
	private String name = ""; // 姓名
	private String cardNo = ""; // 身份证号
	private String bank_card_no = ""; // 银行卡号
	
	/**
	 * Static, so the active slot and its pending path outlive one activity instance; restoreState
	 * reassigns its view references from the current instance after recreation.
	 */
	private static TakeHolder holder = new TakeHolder(); // 这个静态类保存拍摄时的各种参数
	/**
	 * Created with the activity on the main thread, so runnables posted from the submit worker
	 * thread run on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_upload_cert_img); // 设置布局文件
		setListeners(); // 设置监听
		
		// After recreation, restoreState rebinds the holder and the saved slots; if the pending
		// shot's file exists, it is recorded in its slot tag and shown, just as a camera result
		// would be.
		if (savedInstanceState != null) { // 状态恢复
			if (restoreState(savedInstanceState)) {
				File file = new File(holder.curImgPath); // 如果是状态恢复，则holder的各个值已经在restoreState方法中赋了
				if (file.exists()) {
					holder.tipImg.setTag(holder.curImgPath);
					saveIconToLocal();
				} else {
					GeneralUtil.toastShowCenter(this, "获取头像失败！");
				}
			}	
		}
	}
	
	/**
	 * 状态恢复
	 *
	 * @param savedInstanceState
	 * @return holder是否可用
	 */
	private boolean restoreState(Bundle savedInstanceState) {
		holder.curImgPath = savedInstanceState.getString("curImgPath");
		holder.imgIndex = savedInstanceState.getInt("imgIndex");
		// Maps the saved slot index to its views, e.g. 2 gives img_cert_tails and img_tip2; any
		// other index, such as the default 0 when the key is missing, leaves the holder's views as
		// they were.
		switch (holder.imgIndex) {
		case 1:
			holder.curImg = img_cert_heads;
			holder.tipImg = img_tip1;
			break;
		case 2:
			holder.curImg = img_cert_tails;
			holder.tipImg = img_tip2;
			break;
		case 3:
			holder.curImg = img_cert_and_user;
			holder.tipImg = img_tip3;
			break;
		default:
			break;
		}
		
		// Each key was written only if its file existed at save time; the file is checked again
		// before it is shown and its path re-tagged.
		String imgpath1 = savedInstanceState.getString("imgpath1", null);
		String imgpath2 = savedInstanceState.getString("imgpath2", null);
		String imgpath3 = savedInstanceState.getString("imgpath3", null);
		
		if (imgpath1 != null && new File(imgpath1.toString()).exists()) {
			Glide.with(this).load(imgpath1).into(img_cert_heads);
			img_tip1.setVisibility(View.GONE);
			img_tip1.setTag(imgpath1);
		}
		if (imgpath2 != null && new File(imgpath2.toString()).exists()) {
			Glide.with(this).load(imgpath2).into(img_cert_tails);
			img_tip2.setVisibility(View.GONE);
			img_tip2.setTag(imgpath2);
		}
		if (imgpath3 != null && new File(imgpath3.toString()).exists()) {
			Glide.with(this).load(imgpath3).into(img_cert_and_user);
			img_tip3.setVisibility(View.GONE);
			img_tip3.setTag(imgpath3);
		}
		
		// True only when a pending path and both views are set, meaning the pending shot can be
		// handled.
		return isHolderEnable();
	}
	
	@Override
	protected void initView() {
		img_cert_heads = (ImageView) findViewById(R.id.img1);
		img_tip1 = (ImageView) findViewById(R.id.tipimg1);
		img_cert_tails = (ImageView) findViewById(R.id.img2);
		img_tip2 = (ImageView) findViewById(R.id.tipimg2);
		img_cert_and_user = (ImageView) findViewById(R.id.img3);
		img_tip3 = (ImageView) findViewById(R.id.tipimg3);
		
		submitBtn = (Button) findViewById(R.id.confrimBtn);
		dialog = LoadingDialog.createDialog(this);
	}
	
	@Override
	protected void initValue() {
		setTitle("拍摄照片");
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			name = bundle.getString("name"); // 身份证上姓名
			cardNo = bundle.getString("identity_number"); // 身份证号
			bank_card_no = bundle.getString("bank_card"); // 银行卡号
		}
	}

	/**
	 * Reads the parents of the image views, so initView must already have assigned them before
	 * this runs.
	 */
	private void setListeners() {
        /**
         * 三个上传点击事件
         */
		View parentView = (View) img_cert_heads.getParent(); // 点击上传第一张身份证照片
		parentView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				holder.imgIndex = 1;
				holder.curImg = img_cert_heads;
				holder.tipImg = img_tip1;
				// Each tap builds a new path in the image cache, e.g. time 12345 gives
				// <cache>/cert_12345.jpg, so each shot gets its own file name.
				holder.curImgPath = SysConstant.getImageCache(UploadCertImgAct.this) + "/cert_" + new Date().getTime() + ".jpg"; // 计算图片存贮路径
				goCameraAct();
			}
		});
		
		parentView = (View) img_cert_tails.getParent(); // 点击上传第二张照片背面
		parentView.setOnClickListener(new NoDoubleClickListener() { // 不存在多次点击的问题
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				holder.imgIndex = 2;
				holder.curImg = img_cert_tails; 
				holder.tipImg = img_tip2; 
				holder.curImgPath = SysConstant.getImageCache(UploadCertImgAct.this) + "/cert_" + new Date().getTime() + ".jpg";
				goCameraAct();
			}
		});
		
		parentView = (View) img_cert_and_user.getParent();  // 点击上传第三张
		parentView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				holder.imgIndex = 3;
				holder.curImg = img_cert_and_user; 
				holder.tipImg = img_tip3; 
				holder.curImgPath = SysConstant.getImageCache(UploadCertImgAct.this) + "/cert_" + new Date().getTime() + ".jpg";
				goCameraAct();
			}
		});
		
		/**
		 * 返回点击
		 */
		backView.setOnClickListener(new View.OnClickListener() { // 点击左上角返回按钮，结束当前页面

			@Override
			public void onClick(View v) {
				// Reports RESULT_CANCELED to the caller before closing.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		/**
		 * 提交按钮
		 */
		submitBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				
				// Only the front and back are required; the third slot is not checked.
				if (checkVailable()) { // 验证，有一张图片不可用，就提示！
					dialog.setMessage("正在提交...");
					dialog.show();
					// Compression runs on a new worker thread so it does not block the UI; the
					// upload is then started back on the main thread through handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Looper.prepare();
							zipImgs();
							handler.post(new Runnable() {
								@Override
								public void run() {
									uploadCertInfo(); // 上传认证信息
								}
							});
						}
					}).start();
				}
			}
		});
	}
	
	/**
	 * 当旋转和内存不足的时候回调. 保存下拍照路径
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the active slot and pending path so onCreate can restore the pending shot after
		// recreation.
		outState.putInt("imgIndex", holder.imgIndex);
		outState.putString("curImgPath", holder.curImgPath);
		
		Object imgpath1 = img_tip1.getTag();
		Object imgpath2 = img_tip2.getTag();
		Object imgpath3 = img_tip3.getTag();
		
		// Only paths whose files still exist are saved; restoreState treats a missing key as an
		// empty slot.
		if (imgpath1 != null && new File(imgpath1.toString()).exists()) {
			outState.putString("imgpath1", imgpath1.toString());
		}
		if (imgpath2 != null && new File(imgpath2.toString()).exists()) {
			outState.putString("imgpath2", imgpath2.toString());
		}
		if (imgpath3 != null && new File(imgpath3.toString()).exists()) {
			outState.putString("imgpath3", imgpath3.toString());
		}
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 基础检查
	 * @return 正反面照片是否都已拍摄
	 */
	protected boolean checkVailable() {
		boolean ret = true;
		
		Object imgpath1 = img_tip1.getTag();
		Object imgpath2 = img_tip2.getTag();

		// The front is checked before the back, so with both missing only the front prompt is
		// shown.
		if (imgpath1 == null || !new File(imgpath1.toString()).exists()) { // 前面的提示框为空，或者拍摄的图像不存在
			ret = false;
			GeneralUtil.toastShow(this, "请拍摄身份证正面！");
		} else if (imgpath2 == null || !new File(imgpath2.toString()).exists()) { // 拍摄背面的照片不存在
			ret = false;
			GeneralUtil.toastShow(this, "请拍摄身份证国徽面！");
		}
		
		return ret;
	}
	
	/**
	 * 压缩图片
	 */
	public void zipImgs() {
		int zoomSize = 800;
		// Runs on the submit worker thread after checkVailable, which confirmed both tags name
		// existing files.
		BitmapUtil.imageZoom(img_tip1.getTag().toString(), zoomSize); // 1. 压缩身份证正面的图片
		BitmapUtil.imageZoom(img_tip2.getTag().toString(), zoomSize); // 2. 压缩身份证背面的图片
	}
	
	/**
	 * 上传认证信息
	 */
	protected void uploadCertInfo() {
	    OkHttpClient client = new OkHttpClient();
		MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// The id is read from the cached user info and sent with the name and ID number taken from
		// the starting intent.
		String assistant_id=UserInfoCache.getUserBaseInfo(this, "id"); // 获得用户的id
		requestBody.addFormDataPart("assistant_id", assistant_id);
		requestBody.addFormDataPart("name", name); // 这个姓名是在身份证上的姓名
		requestBody.addFormDataPart("identity_number", cardNo);  // 这个身份证号是在身份证上的

		File imgfile1 = new File(img_tip1.getTag().toString()); // 1代表正面
		File imgfile2 = new File(img_tip2.getTag().toString()); // 2代表背面
		// Both files are attached under the form field names the server reads, keeping their cache
		// file names.
		requestBody.addFormDataPart("photo_front", imgfile1.getName(), RequestBody.create(MediaType.parse("image/*"), imgfile1)); // 添加正面的图片
		requestBody.addFormDataPart("photo_back", imgfile2.getName(), RequestBody.create(MediaType.parse("image/*"), imgfile2)); // 添加反面的图片

		Request request = new Request.Builder().url(ServerSetting.url("https://www.service.example/api/assistantAuth/submitInfo")).post(requestBody.build()).tag(this).build();
		// Builds a client with a 5000 ms read timeout and enqueues the call asynchronously; both
		// callbacks run off the main thread, hence the runOnUiThread wrappers.
		client.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build().newCall(request).enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GeneralUtil.toastShowCenter(UploadCertImgAct.this, "请求失败");
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final boolean isSuccess = response.isSuccessful();
				// The body is read here on the callback thread, since string() performs I/O, and
				// only the resulting text is handed to the UI thread.
				final String result = response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (isSuccess) {
							try {
								JSONObject obj=new JSONObject(result);
								String status=obj.optString("status");
								// Only a status of "1" counts as success; any other value shows
								// the server's msg field.
								if ("1".equals(status)) {
									// Flags the certification screen to refresh, finishes the
									// activities tracked by ActivitysManager, then opens the
									// success screen with request code 101.
									HousekeeperCertificationActivity.is_refrash=true;
									ActivitysManager.getInstance().finishActivitys();
									Intent intent = new Intent();
									intent.setClass(UploadCertImgAct.this, UploadSuccessAct.class);
									startActivityForResult(intent, 101);
									finish();
								} else {
									GeneralUtil.toastShowCenter(UploadCertImgAct.this, obj.optString("msg"));
								}
							}catch (JSONException e){
								e.printStackTrace();
							}
						} else {
							GeneralUtil.toastShowCenter(UploadCertImgAct.this, "认证信息提交失败！");
						}

						// Runs for every outcome, including a JSON parse error, so the loading
						// dialog is always dismissed.
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	@Override
	protected void recycle() {
	}
	
	/**
	 * 去相机拍摄界面
	 */
	public void goCameraAct() {
		SetHeadUtil.takePicture(this, holder.curImgPath, REQUEST_CODE_TAKE_PICTURE);
	}
	
	/**
	 * 验证当前的路径不为空且视图已设置
	 *
	 * @return holder是否可用
	 */
	public boolean isHolderEnable() {
		return GeneralUtil.strNotNull(holder.curImgPath) && holder.tipImg != null && holder.curImg != null;
	}	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from the success screen: passes 101 back as this activity's result code and
		// closes.
		if(requestCode==101){ // 认证成功界面返回
			super.onActivityResult(requestCode, resultCode, data);
			setResult(requestCode);
			finish();

		}else {
			// Any non-OK result, including a cancelled camera, shows the failure toast and skips
			// the super call.
			if (resultCode != RESULT_OK) {
				GeneralUtil.toastShowCenter(this, "获取头像失败！");
			} else {
				switch (requestCode) {
					case REQUEST_CODE_TAKE_PICTURE: // 拍照后的处理
						// Handled only while the holder still has a path and views; the file's
						// existence confirms the camera actually wrote it.
						if (isHolderEnable()) {
							File file = new File(holder.curImgPath);
							if (file.exists()) {
								holder.tipImg.setTag(holder.curImgPath);
								saveIconToLocal();
							} else {
								GeneralUtil.toastShowCenter(this, "获取头像失败！");
							}
						}
						break;
					case REQUEST_CODE_CROP_IMAGE: // 裁剪后的处理
						if (isHolderEnable()) {
							// Without an image-path extra, the method returns before
							// super.onActivityResult; otherwise the stored path comes from the
							// returned Uri, not from the extra.
							String path = data.getStringExtra("image-path");
							if (path == null) {
								return;
							}

							final Uri uri = data.getData();
							String picPath = uri.getPath();
							holder.tipImg.setTag(picPath);
							holder.curImgPath = picPath;
							saveIconToLocal();
						}
						break;
					default:
						break;
				}

				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	private void saveIconToLocal() {
		// Shows the current path in the active slot and hides its tip icon, so a filled slot shows
		// only the photo.
		Glide.with(this).load(holder.curImgPath).into(holder.curImg);
		holder.tipImg.setVisibility(View.GONE);
	}
	
	/**
	 * A slot's tipImg tag holds its saved path, while curImgPath is only the pending or most
	 * recent shot.
	 */
	static class TakeHolder {
		String curImgPath; // 当前图片的路径
		ImageView curImg; // 拍摄后的图片展示
		ImageView tipImg; // 对应的提示图标，tag保存图片路径
		int imgIndex; // 1表示身份证正面，2表示背面，3表示手持
	}
}
