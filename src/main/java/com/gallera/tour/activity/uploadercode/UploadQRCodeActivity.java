/*
 * Lets the user view, replace, delete and upload up to two QR-code images, and choose whether the
 * upload applies to all items or only to the product passed in. On start it fetches any saved
 * codes and loads them into the pager view and two thumbnails. The field uris is the ordered slot
 * list (index 0, then index 1) that decides what is shown. Picking an image goes through a bottom
 * dialog, then a gallery copy or camera shot, then a crop step whose result fills the slot chosen
 * by isImg_1. Commit sends the pager's file map with the assistant id, flag and optional product
 * fields, and on success opens the success screen.
 */
package com.gallera.tour.activity.uploadercode;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.common.sender.SendHelper;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.ActivityManager;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SetHeadUtil;
import com.gallera.weilv.utils.SysConstant;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadQRCodeActivity extends BaseActivity implements View.OnClickListener, QRCodeView.OnViewChangeListener {
    private QRCodeView qrView;
    private LoadingDialog dialog;
    private View uploadView, all, only;
    private ImageView uploadImg, img1, img2, img3, select1, select2;
    /**
     * These codes tell the results apart in onActivityResult. Only the gallery and crop codes are
     * matched there; after a camera shot, cropping is started from onConfigurationChanged instead.
     */
    public final int REQUEST_CODE_GALLERY = 6; // 相册选择照片
    public final int REQUEST_CODE_TAKE_PICTURE = 7; // 拍照
    public final int REQUEST_CODE_CROP_IMAGE = 8; // 裁剪照片
    /**
     * Local file paths for the slot 0 and slot 1 images. takePhoto sets them and doDelete clears
     * them to an empty string.
     */
    private String erCodePath_1, erCodePath_2;
    private AlertDialog menuDialog; // 选择照片对话框
    /**
     * Set when the camera is launched; onConfigurationChanged uses it to start a single crop when
     * the screen returns to portrait.
     */
    private boolean isCamera;
    private Button commit;
    private String product_id, route_type, toWhere;
    /**
     * Page to select once saved codes have loaded, read from the intent extra "index" with 0 as
     * the default.
     */
    private int index;
    /**
     * Slot list: index 0 is the first code and index 1 the second. Entries are either local file
     * paths or http URLs from the server.
     */
    private List<String> uris;
    private SendHelper sendHelper;
    private TextView selectView;
    /**
     * Last page reported by onPageChanged; doDelete removes the entry at this index.
     */
    private int deleteIndex;
    /**
     * Target slot for the next picked image: true means slot 0 / img1, false means slot 1 / img2.
     */
    private boolean isImg_1 = true;
    /**
     * Decoded from crop results and freed in recycle().
     */
    private Bitmap bitmap_1, bitmap_2;
    /**
     * Upload scope sent as "flag": 1 after tapping all (the default), 2 after tapping only.
     */
    private int flag = 1;
    // 屏幕旋转标识
    private boolean isConfigurationChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // Registered so that UploadSuccActivity can later finish this screen by its class.
        ActivityManager.addActivity(this);
        sendHelper = SendHelper.getInstance();
    }

    @Override
    protected void initView() {
        // Created here, before getQRCode or any result callback can add entries to it.
        uris = new ArrayList<>();
        qrView = (QRCodeView) findViewById(R.id.qr_view);
        // The activity receives page changes and image taps from qrView through onPageChanged and
        // onImageClick.
        qrView.setOnViewChangeListener(this);
        uploadView = findViewById(R.id.upload_view);
        all = findViewById(R.id.all);
        only = findViewById(R.id.only);
        uploadImg = (ImageView) findViewById(R.id.upload_img);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        select1 = (ImageView) findViewById(R.id.select1);
        select2 = (ImageView) findViewById(R.id.select2);
        selectView = (TextView) findViewById(R.id.select_view);
        commit = (Button) findViewById(R.id.commit);
        // Every clickable view, including the dialog entries added later, is handled by the id
        // switch in onClick.
        commit.setOnClickListener(this);
        uploadImg.setOnClickListener(this);
        all.setOnClickListener(this);
        only.setOnClickListener(this);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
    }

    @Override
    protected void initValue() {
        setTitle("微信二维码");
        product_id = getIntent().getStringExtra("product_id");
        route_type = getIntent().getStringExtra("route_type");
        toWhere = getIntent().getStringExtra("toWhere");
        index = getIntent().getIntExtra("index", 0);
        if (TextUtils.isEmpty(product_id)) {
            // Without a product id the only choice is hidden, so flag can stay 1.
            only.setVisibility(View.GONE);
        }
        dialog = LoadingDialog.createDialog(this);
        // The loading dialog stays up until the getQRCode callback dismisses it.
        dialog.show();
        getQRCode();
        // This local list is checked only for emptiness to hide qrView; the field uris is filled
        // by getQRCode.
        List<String> uris = getIntent().getStringArrayListExtra("uris");
        if (uris == null || uris.size() == 0) {
            qrView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void recycle() {
        // Each bitmap is recycled once and then set to null, so a later call skips it.
        if (bitmap_1 != null && !bitmap_1.isRecycled()) {
            bitmap_1.recycle();
            bitmap_1 = null;
        }
        if (bitmap_2 != null && !bitmap_2.isRecycled()) {
            bitmap_2.recycle();
            bitmap_2 = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all:
                flag = 1;
                select1.setVisibility(View.VISIBLE);
                select2.setVisibility(View.GONE);
                break;
            case R.id.img1:
                qrView.selectItem(0);
                break;
            case R.id.img2:
                qrView.selectItem(1);
                break;
            case R.id.img3:
                // img3 is the add tile for the second code, so the next image targets slot 1 and
                // the dialog opens without delete.
                isImg_1 = false;
                upddateHeadIcon(false);
                break;
            case R.id.upload_img:
                // The upload placeholder fills slot 0.
                isImg_1 = true;
                upddateHeadIcon(false);
                break;
            case R.id.only:
                flag = 2;
                select1.setVisibility(View.GONE);
                select2.setVisibility(View.VISIBLE);
                break;
            case R.id.commit:
                commit();
                break;
            case R.id.alterdialog_cancel:
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
                break;
            case R.id.takephoto_take:
                // Always passes 1, so this entry (labelled 选择照片) opens the gallery.
                takePhoto(1);
                break;
            case R.id.takephoto_select:
                // The second menu entry is relabelled "删除" (delete), so it removes the item last
                // reported by onPageChanged.
                doDelete();
                break;
        }
    }

    /**
     * 显示选择照片对话框
     *
     * @param showDelete 是否显示删除按钮
     */
    protected void upddateHeadIcon(boolean showDelete) {
        // A new dialog is built on every call and stored in menuDialog, where takePhoto and
        // doDelete later dismiss it.
        menuDialog = new AlertDialog.Builder(this).create();
        Window mWindow = menuDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.mystyle);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_takephoto, null);
        TextView take = (TextView) view.findViewById(R.id.takephoto_take);
        TextView select = (TextView) view.findViewById(R.id.takephoto_select);
        TextView cancle = (TextView) view.findViewById(R.id.alterdialog_cancel);
        // The delete entry is visible only when the dialog is opened from a tap on a pager image
        // (showDelete true).
        if (showDelete) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }
        select.setText("删除");
        take.setText("选择照片");
        select.setTextColor(getResources().getColor(R.color.take_red));
        take.setTextColor(getResources().getColor(R.color.take_red));
        cancle.setTextColor(getResources().getColor(R.color.blue));

        // The three entries report back to onClick by their ids takephoto_take, takephoto_select
        // and alterdialog_cancel.
        take.setOnClickListener(this);
        select.setOnClickListener(this);
        cancle.setOnClickListener(this);
        menuDialog.setContentView(view);
        WindowManager.LayoutParams p = mWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is 98% of the screen width: for example, scW 1080 gives 1058.4, which truncates to
        // 1058 px.
        p.width = (int) (BaseActivity.scW * 0.98);
        mWindow.setAttributes(p); // 设置生效
        menuDialog.show();
    }

    /**
     * 拍照或者相册选择
     */
    private void takePhoto(int type) {
        // The menu must already exist; it is created by upddateHeadIcon before this entry can be
        // clicked.
        menuDialog.dismiss();
        // Destination: the shared image cache when external storage is mounted, otherwise the
        // app's private files directory. The cache directory is created in either case.
        String state = Environment.getExternalStorageState(); // 获取sdcard状态信息
        File f = new File(SysConstant.imageCache);
        if (!f.exists()) {
            f.mkdirs();
        }
        // 判断SD卡是否可用
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (isImg_1) {
                // Each slot uses a fixed file name, so a new pick for that slot replaces its
                // previous file.
                erCodePath_1 = SysConstant.imageCache + "/qr_code_photo_1.jpg";
            } else {
                erCodePath_2 = SysConstant.imageCache + "/qr_code_photo_2.jpg";
            }
        } else {
            if (isImg_1) {
                erCodePath_1 = getFilesDir() + "/qr_code_photo_1.jpg";
            } else {
                erCodePath_2 = getFilesDir() + "/qr_code_photo_2.jpg";
            }
        }
        File tempFile;
        if (isImg_1) {
            tempFile = new File(erCodePath_1);
        } else {
            tempFile = new File(erCodePath_2);
        }
        // The stale file is removed before the gallery copy or camera capture writes a new one.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        // type 1 opens the gallery. Any other value launches the camera and sets isCamera so the
        // crop can follow.
        if (type == 1) {// 从相册选择
            SetHeadUtil.openGallery(this, REQUEST_CODE_GALLERY);
        } else {// 拍照
            isCamera = true;
            if (isImg_1) {
                SetHeadUtil.takePicture(this, erCodePath_1, REQUEST_CODE_TAKE_PICTURE);
            } else {
                SetHeadUtil.takePicture(this, erCodePath_2, REQUEST_CODE_TAKE_PICTURE);
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isConfigurationChanged is set only while a camera launch is pending.
        if (isCamera) {
            isConfigurationChanged = true;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            // After a camera shot, the first return to portrait crops the slot's file at size 600.
            // Clearing isCamera stops later rotations from cropping again.
            if (isCamera) { // 拍摄
                if (isImg_1) {
                    SetHeadUtil.startCropImage(this, erCodePath_1, REQUEST_CODE_CROP_IMAGE, 600);
                } else {
                    SetHeadUtil.startCropImage(this, erCodePath_2, REQUEST_CODE_CROP_IMAGE, 600);
                }
                isCamera = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, and super is not called for them either.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery pick: the chosen content is copied into the slot's file and that file is
                // then cropped. On any exception the trace is printed and no crop starts.
                case REQUEST_CODE_GALLERY:
                    try {
                        File pic;
                        if (isImg_1) {
                            pic = new File(erCodePath_1);
                        } else {
                            pic = new File(erCodePath_2);
                        }
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(pic);
                        SetHeadUtil.copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        if (isImg_1) {
                            SetHeadUtil.startCropImage(this, erCodePath_1, REQUEST_CODE_CROP_IMAGE, 600);
                        } else {
                            SetHeadUtil.startCropImage(this, erCodePath_2, REQUEST_CODE_CROP_IMAGE, 600);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    // A crop result without the "image-path" extra ends the method early, skipping
                    // the UI update and the super call.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {
                        return;
                    }
                    Uri uri_result = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    try {
                        if (isImg_1) {
                            // The bitmap is decoded from the result's data URI, not from the
                            // image-path extra.
                            bitmap_1 = BitmapFactory.decodeStream(cr.openInputStream(uri_result));
                            img1.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.VISIBLE);
                            img1.setImageBitmap(bitmap_1);
                            // Slot 0 appends when the list is empty, otherwise it overwrites index
                            // 0.
                            if (uris.size() == 0) {
                                uris.add(erCodePath_1);
                            } else {
                                uris.set(0, erCodePath_1);
                            }
                        } else {
                            bitmap_2 = BitmapFactory.decodeStream(cr.openInputStream(uri_result));
                            img2.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.GONE);
                            img2.setImageBitmap(bitmap_2);
                            // Slot 1 overwrites index 1 when two entries exist, otherwise it
                            // appends. For example, [url1] becomes [url1, erCodePath_2].
                            if (uris.size() > 1) {
                                uris.set(1, erCodePath_2);
                            } else {
                                uris.add(erCodePath_2);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // With two codes there is nothing left to add, so the add tile is hidden even
                    // after a slot 0 change.
                    if (uris.size() > 1) {
                        img3.setVisibility(View.GONE);
                    }
                    // The pager is refreshed from the slot list and replaces the upload
                    // placeholder.
                    qrView.setViewList(uris);
                    uploadView.setVisibility(View.GONE);
                    qrView.setVisibility(View.VISIBLE);
                    selectView.setVisibility(View.VISIBLE);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageChanged(int item) {
        // The current page is remembered for the delete entry. The indicator slides to 0 for page
        // 0 and to 60dp for any other page.
        deleteIndex = item;
        if (item == 0) {
            ObjectAnimator.ofFloat(selectView, "translationX", new float[]{0.0f}).setDuration(300).start();
        } else {
            ObjectAnimator.ofFloat(selectView, "translationX", new float[]{DeviceUtils.dip2px(this, 60.0f)}).setDuration(300).start();
        }
    }

    @Override
    public void onImageClick(int item) {
        // Page 0 targets slot 0 and any other page targets slot 1. The dialog opens with the
        // delete entry visible.
        if (item == 0) {
            isImg_1 = true;
        } else {
            isImg_1 = false;
        }
        upddateHeadIcon(true);
    }

    private void doDelete() {
        // Removing index 0 shifts any second entry down to index 0, so img1 is reloaded from it:
        // http URLs load through Glide, anything else loads as a local file.
        if (deleteIndex == 0) {
            erCodePath_1 = "";
            uris.remove(0);
            if (uris.size() > 0) {
                String url = uris.get(0);
                if (url.contains("http")) {
                    Glide.with(this).load(url).asBitmap().centerCrop().error(R.drawable.default_image_s).into(img1);
                } else {
                    img1.setImageURI(Uri.fromFile(new File(url)));
                }
            }
        } else {
            erCodePath_2 = "";
            uris.remove(1);
        }
        // The pager is refreshed before visibility is reset from the remaining count.
        qrView.setViewList(uris);
        // One entry shows img1 and the add tile. Two entries show both thumbnails. None returns to
        // the upload placeholder and hides the indicator.
        if (uris.size() == 1) {
            qrView.setVisibility(View.VISIBLE);
            uploadView.setVisibility(View.GONE);
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.VISIBLE);
        } else if (uris.size() == 2) {
            qrView.setVisibility(View.VISIBLE);
            uploadView.setVisibility(View.GONE);
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.GONE);
        } else {
            qrView.setVisibility(View.GONE);
            uploadView.setVisibility(View.VISIBLE);
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            selectView.setVisibility(View.GONE);
        }
        menuDialog.dismiss();
    }

    private void commit() {
        // Reuses the loading dialog created in initValue; the upload callback dismisses it.
        dialog.setMessage("正在上传二维码");
        dialog.show();
        uploadQRCode();
    }

    private void getQRCode() {
        ArrayMap<String, String> map = new ArrayMap<>();
        // The assistant id is always sent. The product fields are added only when both product_id
        // and route_type are non-empty.
        map.put("assistant_id", UserUtils.getHousekeeperId());
        if (!TextUtils.isEmpty(product_id) && !TextUtils.isEmpty(route_type)) {
            map.put("product_id", product_id);
            map.put("route_type", route_type);
        }
        QRCodeApi.getQRCode(getApplicationContext(), new QRCodeApi.CallBack() {
            @Override
            public void call(String result, int errorType) {
                // The dialog is dismissed on every outcome, including network failure.
                dialog.dismiss();
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int status = obj.optInt("status");
                        // On status 1 each non-empty code is appended in order, so a response with
                        // only qrcode_2 puts it at index 0.
                        if (1 == status) {
                            JSONObject data = obj.optJSONObject("data");
                            String qrcode_1 = data.optString("qrcode_1");
                            String qrcode_2 = data.optString("qrcode_2");
                            if (!TextUtils.isEmpty(qrcode_1)) {
                                // Once a saved code exists, the button switches to 修改.
                                commit.setText("修改");
                                img1.setVisibility(View.VISIBLE);
                                Glide.with(UploadQRCodeActivity.this).load(qrcode_1).error(R.drawable.default_image_s).into(img1);
                                uris.add(qrcode_1);
                            }
                            if (!TextUtils.isEmpty(qrcode_2)) {
                                commit.setText("修改");
                                img2.setVisibility(View.VISIBLE);
                                Glide.with(UploadQRCodeActivity.this).load(qrcode_2).error(R.drawable.default_image_s).into(img2);
                                uris.add(qrcode_2);
                            }
                            if (uris != null && uris.size() > 0) {
                                uploadView.setVisibility(View.GONE);
                                qrView.setVisibility(View.VISIBLE);
                                selectView.setVisibility(View.VISIBLE);
                                qrView.setViewList(uris);
                                // Preselects the page requested through the intent index.
                                qrView.selectItem(index);
                                // With fewer than two codes the add tile stays available.
                                if (uris.size() < 2) {
                                    img3.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            GeneralUtil.toastShowCenter(UploadQRCodeActivity.this, obj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 网络问题
                    if (-3 == errorType) {
                        GeneralUtil.toastShowCenter(UploadQRCodeActivity.this, "网络连接失败，请检查您的网络~");
                    } else {
                        GeneralUtil.toastShowCenter(UploadQRCodeActivity.this, "获取二维码失败!");
                    }
                }
            }
        }, map);
    }

    private void uploadQRCode() {
        // File paths come from qrView's position-keyed map, while the number sent is taken from
        // uris.
        Map<Integer, String> mapUri = qrView.getUris();
        ArrayMap<String, String> map = new ArrayMap<>();
        ArrayMap<String, String> files = new ArrayMap<>();
        // Two entries send qrcode_1 and qrcode_2, one entry sends only qrcode_1, and none sends an
        // empty file map.
        if (uris.size() > 1) {
            files.put("qrcode_1", mapUri.get(0));
            files.put("qrcode_2", mapUri.get(1));
        } else if (uris.size() > 0) {
            files.put("qrcode_1", mapUri.get(0));
        }
        map.put("assistant_id", UserUtils.getHousekeeperId());
        // Sent as "1" or "2".
        map.put("flag", flag + "");
        if (!TextUtils.isEmpty(product_id) && !TextUtils.isEmpty(route_type)) {
            map.put("product_id", product_id);
            map.put("route_type", route_type);
        }
        QRCodeApi.uploadQRCode(getApplicationContext(), new QRCodeApi.CallBack() {
            @Override
            public void call(String result, int errorType) {
                dialog.dismiss();
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int status = obj.optInt("status");
                        // For any response that parses, the button text is changed and a QcodeBean
                        // is sent through sendHelper before status is checked.
                        commit.setText("修改");
                        sendHelper.sendTarget(new QcodeBean("susscced", "susscced"));
                        if (1 == status) {
                            // When toWhere is set, this screen finishes after opening the success
                            // screen; otherwise it stays on the back stack.
                            if (!TextUtils.isEmpty(toWhere)) {
                                Intent intent = new Intent(UploadQRCodeActivity.this, UploadSuccActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(UploadQRCodeActivity.this, UploadSuccActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            GeneralUtil.toastShowCenter(UploadQRCodeActivity.this, obj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        // A response that cannot be parsed is reported as a submit failure.
                        e.printStackTrace();
                        GeneralUtil.toastShowCenter(UploadQRCodeActivity.this, "提交失败,请稍后重新提交~");
                    }
                } else {
                    // 网络问题
                    if (-3 == errorType) {
                        GeneralUtil.toastShowCenter(UploadQRCodeActivity.this, "网络连接失败，请检查您的网络~");
                    } else {
                        GeneralUtil.toastShowCenter(UploadQRCodeActivity.this, "提交失败,请稍后重新提交~");
                    }
                }
            }
        }, files, map);
    }
}
