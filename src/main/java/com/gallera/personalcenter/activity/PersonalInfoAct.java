/*
 * Shows and edits the signed-in user's profile screen: avatar, nickname, signature, real name,
 * gender, ID number, region, merchant, phone numbers, WeChat, QQ and email. initData posts to the
 * profile service, stores the parsed reply in the static userInfoObj, and fillData copies its
 * data.base_info and data.seller_info fields into the text views. fillData runs again on every
 * onResume and after each avatar upload. Text fields open EditPersonInfoAct, and gender is picked
 * in a SexWindow and saved at once with saveUserInfo. A new avatar goes through takePhoto, then
 * the gallery or camera, then cropping in onActivityResult, and finally UploadUtil, whose
 * onUploadDone writes the new path back into userInfoObj.
 */
package com.gallera.personalcenter.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.personalcenter.fragment.PersonInfoFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NoDoubleClickListener;
import com.gallera.weilv.utils.SetHeadUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.SysConstant;
import com.gallera.weilv.utils.UploadUtil;
import com.gallera.weilv.widget.GlideCircleTransform;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.SexWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料设置
 *
 */
public class PersonalInfoAct extends BaseActivity implements UploadUtil.OnUploadProcessListener{

    /**
     * Last profile reply, shaped as {data:{base_info, seller_info}}; static, so it outlives this
     * activity and is shared with every instance. Null means nothing is loaded or the last load
     * failed, and fillData then leaves the views untouched.
     */
    public static JSONObject userInfoObj = null;
    private LinearLayout headLinear;            //头像
    private ImageView headImg;
    private LinearLayout nickLinear;            //昵称
    private TextView nickTxt;
    private LinearLayout signureLinear;         //签名
    private TextView signureTxt;
    private LinearLayout realnameLinear;        //真实姓名
    private TextView realnameTxt;
    private LinearLayout sexLinear;             //性别
    private TextView sexTxt;
    private LinearLayout certLinear;            //证件号码
    private TextView cardTxt;
    private LinearLayout areaLinear;            //所属地区
    private TextView areaTxt;
    private LinearLayout salerLinear;           //归属商户
    private TextView salerText;
    private LinearLayout phoneLinear;           //手机号
    private TextView phoneTxt;
    private LinearLayout telLinear;             //固定电话
    private TextView telTxt;
    private LinearLayout wechatLinear;          //微信号
    private TextView wecharTxt;
    private LinearLayout qqLinear;              //qq
    private TextView qqTxt;
    private LinearLayout emailLinear;           //邮箱
    private TextView emailTxt;

    private SexWindow sexWindow;
    private LoadingDialog dialog;

    private AlertDialog menuDialog;

    /**
     * Request codes for the gallery, camera and crop results; onActivityResult tells them apart,
     * so the three must stay distinct.
     */
    private final int REQUEST_CODE_GALLERY = 0x06;
    private final int REQUEST_CODE_TAKE_PICTURE = 0x07;
    private final int REQUEST_CODE_CROP_IMAGE = 0x08;
    /**
     * Starts as the external storage root; takePhoto replaces it with the real photo file path
     * before any picture is requested.
     */
    private String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;
    /**
     * Decoded cropped avatar; the previous bitmap is recycled before a new one is decoded and
     * again in recycle().
     */
    private Bitmap bitmap;              //保存图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // setListeners dereferences the row views, so initView must already have assigned them or
        // these calls hit null.
        setListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilling on each resume shows whatever userInfoObj holds after returning from the edit
        // screen or the sex window.
        fillData();
    }

    /**
     * One shared listener for the profile rows and for the photo menu buttons, dispatched by view
     * id. The area, merchant and phone rows (linear7–linear9) get this listener but have no case,
     * so tapping them does nothing.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            super.onNoDoubleClick(v);
            switch (v.getId()) {
                case R.id.linear1:
                    upddateHeadIcon();
                    break;
                case R.id.linear2:
                    // Field key, title, hint, current text, "1" and a max length go to the edit
                    // screen; for example, nickname passes "16" and the ID number passes "0".
                    goEditActivity("nickname","修改昵称","请输入昵称",nickTxt.getText().toString(),"1","16");
                    break;
                case R.id.linear3:
                    goEditActivity("motto","修改个性签名","请输入个性签名",signureTxt.getText().toString(),"1","14");
                    break;
                case R.id.linear4:
                    goEditActivity("name","修改姓名","请输入姓名",realnameTxt.getText().toString(),"1","6");
                    break;
                case R.id.linear5:
                    showSexWindow();
                    break;
                case R.id.linear6:
                    goEditActivity("identity_number","修改身份证号","请输入身份证号",cardTxt.getText().toString(),"1","0");
                    break;
                case R.id.linear10:
                    goEditActivity("telephone","修改固话","请输入固话",telTxt.getText().toString(),"1","0");
                    break;
                case R.id.linear11:
                    goEditActivity("wechat","修改微信号","请输入微信号",wecharTxt.getText().toString(),"1","0");
                    break;
                case R.id.linear12:
                    goEditActivity("qq","修改QQ","请输入QQ",qqTxt.getText().toString(),"1","0");
                    break;
                case R.id.linear13:
                    goEditActivity("email","修改邮箱","请输入邮箱",emailTxt.getText().toString(),"1","0");
                    break;
                case R.id.alterdialog_cancel:
                    menuDialog.dismiss();
                    break;
                case R.id.takephoto_take:
                    // Argument 0 opens the camera and 1 opens the gallery, as decided in
                    // takePhoto.
                    takePhoto(0);
                    break;
                case R.id.takephoto_select:
                    takePhoto(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the window lazily and reuses it. The current sex text is preselected only when the
     * window is first created, so later opens keep the window's own last selection.
     */
    protected void showSexWindow() {
        if (sexWindow == null) {
            sexWindow = new SexWindow(this);
            sexWindow.setSelect(sexTxt.getText().toString());
        }
        sexWindow.show(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Updates the label first, because saveUserInfo reads the gender code back from
                // sexTxt's text.
                sexTxt.setText(sexWindow.getSelectValue());
                saveUserInfo();
                sexWindow.dismiss();
            }
        });
    }

    /**
     * Copies cached profile fields into the views. Each level is null-checked, so a missing data,
     * base_info or seller_info object simply leaves those views as they were.
     */
    private void fillData(){
        if (userInfoObj != null) {
            JSONObject dataObj = userInfoObj.getJSONObject("data");
            if (dataObj!=null) {
                JSONObject baseObj = dataObj.getJSONObject("base_info");
                JSONObject sellerObj = dataObj.getJSONObject("seller_info");
                if (baseObj != null) {
                    // GeneralUtil.getImgurl turns the stored avatar value into a loadable URL; the
                    // circle transform crops it round, and the default contact image covers both
                    // loading and failure.
                    Glide.with(this).load(GeneralUtil.getImgurl(baseObj.getString("avatar"))).transform(new GlideCircleTransform(this))
                            .placeholder(R.drawable.img_contact_default)
                            .error(R.drawable.img_contact_default).into
                            (headImg);
                    nickTxt.setText(baseObj.getString("nickname"));
                    signureTxt.setText(baseObj.getString("motto"));
                    realnameTxt.setText(baseObj.getString("name"));
                    String gender = baseObj.getString("gender");
                    // Gender is shown only when GeneralUtil.strNotNull accepts it; otherwise
                    // sexTxt keeps its previous text. The stored code is mapped to a label by
                    // getSexValue, the inverse of getSexType used when saving.
                    if (GeneralUtil.strNotNull(gender)) {
                        sexTxt.setText(GeneralUtil.getSexValue(gender));
                    }
                    cardTxt.setText(baseObj.getString("identity_number"));
                    areaTxt.setText(baseObj.getString("region"));
                    phoneTxt.setText(baseObj.getString("mobile"));
                    telTxt.setText(baseObj.getString("telephone"));
                    wecharTxt.setText(baseObj.getString("wechat"));
                    qqTxt.setText(baseObj.getString("qq"));
                    emailTxt.setText(baseObj.getString("email"));
                }
                if (sellerObj!=null) {
                    salerText.setText(sellerObj.getString("name"));
                }
            }
        }
    }

    /**
     * Binds each clickable row (linear1–linear13) and its value text; these fields must be set
     * before setListeners and fillData use them.
     */
    @Override
    protected void initView() {
        headLinear = (LinearLayout) findViewById(R.id.linear1);
        headImg = (ImageView) findViewById(R.id.user_icon);
        nickLinear = (LinearLayout) findViewById(R.id.linear2);
        nickTxt = (TextView) findViewById(R.id.nick_txt);
        signureLinear = (LinearLayout) findViewById(R.id.linear3);
        signureTxt = (TextView) findViewById(R.id.signature_txt);
        realnameLinear = (LinearLayout) findViewById(R.id.linear4);
        realnameTxt = (TextView) findViewById(R.id.realname_txt);
        sexLinear = (LinearLayout) findViewById(R.id.linear5);
        sexTxt = (TextView) findViewById(R.id.sex_txt);
        certLinear = (LinearLayout) findViewById(R.id.linear6);
        cardTxt = (TextView) findViewById(R.id.cert_card_txt);
        areaLinear = (LinearLayout) findViewById(R.id.linear7);
        areaTxt = (TextView) findViewById(R.id.area_txt);
        salerLinear = (LinearLayout) findViewById(R.id.linear8);
        salerText = (TextView) findViewById(R.id.saler_name_txt);
        phoneLinear = (LinearLayout) findViewById(R.id.linear9);
        phoneTxt = (TextView) findViewById(R.id.phone_txt);
        telLinear = (LinearLayout) findViewById(R.id.linear10);
        telTxt = (TextView) findViewById(R.id.tel_txt);
        wechatLinear = (LinearLayout) findViewById(R.id.linear11);
        wecharTxt = (TextView) findViewById(R.id.weixin_txt);
        qqLinear = (LinearLayout) findViewById(R.id.linear12);
        qqTxt = (TextView) findViewById(R.id.qq_txt);
        emailLinear = (LinearLayout) findViewById(R.id.linear13);
        emailTxt = (TextView) findViewById(R.id.email_txt);

        dialog = LoadingDialog.createDialog(this);
    }

    @Override
    protected void initValue() {
        setTitle("个人资料");
        initData();
    }

    /**
     * Loads the profile for the current assistant id. The loading dialog is shown inside the
     * parameter callback, so it appears just as the request is built.
     */
    private void initData(){
        NetHelper.bindLifecycel(this).post("https://service.example/app/login/ginfo")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        dialog.setMessage("正在初始化信息...");
                        dialog.show();
                        parameters.put("assistant_id",UserInfoCache.getUserBaseInfo(PersonalInfoAct.this,"id"));
                        parameters.put("platform","android");
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            // A reply that fastjson cannot parse is treated like a network error:
                            // the cache is cleared and a toast is shown. Either way the dialog is
                            // dismissed below.
                            userInfoObj = JSON.parseObject(result);
                            fillData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GeneralUtil.toastShowCenter(PersonalInfoAct.this,"获取数据失败！");
                            userInfoObj = null;
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        GeneralUtil.toastShowCenter(PersonalInfoAct.this,"获取数据失败！");
                        userInfoObj = null;
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Every row, including those with no switch case, gets the same no-double-click listener.
     */
    private void setListeners(){
        headLinear.setOnClickListener(noDoubleClickListener);
        nickLinear.setOnClickListener(noDoubleClickListener);
        signureLinear.setOnClickListener(noDoubleClickListener);
        realnameLinear.setOnClickListener(noDoubleClickListener);
        sexLinear.setOnClickListener(noDoubleClickListener);
        certLinear.setOnClickListener(noDoubleClickListener);
        areaLinear.setOnClickListener(noDoubleClickListener);
        salerLinear.setOnClickListener(noDoubleClickListener);
        phoneLinear.setOnClickListener(noDoubleClickListener);
        telLinear.setOnClickListener(noDoubleClickListener);
        wechatLinear.setOnClickListener(noDoubleClickListener);
        qqLinear.setOnClickListener(noDoubleClickListener);
        emailLinear.setOnClickListener(noDoubleClickListener);
    }

    /**
     * Called from the photo menu; it hides the menu and fixes the single target file before
     * leaving the screen.
     */
    private void takePhoto(int type) {
        menuDialog.dismiss();
        String state = Environment.getExternalStorageState();
        File imageCacheFile = new File(SysConstant.imageCache);
        if (!imageCacheFile.exists()) {
            // Creates the cache folder so the camera or the gallery copy has a directory to write
            // into.
            imageCacheFile.mkdirs();
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The shared cache is used when external storage is mounted, and app-private files
            // otherwise; onActivityResult applies the same rule again.
            photoPath = SysConstant.imageCache + "/user_keeper_photo.jpg";
        } else {
            photoPath = getFilesDir() + "/user_keeper_photo.jpg";
        }
        File file = new File(photoPath);
        if (file.exists()) {
            // Removing any earlier photo matters because the camera result is judged by whether
            // this file exists; a leftover file would look like a fresh shot.
            file.delete();
        }
        if (type == 1) {
            SetHeadUtil.openGallery(PersonalInfoAct.this, REQUEST_CODE_GALLERY);
        } else {
            SetHeadUtil.takePicture(PersonalInfoAct.this, photoPath, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    /**
     * Saves gender only: the request carries the assistant id and the code that
     * GeneralUtil.getSexType derives from the displayed label.
     */
    public void saveUserInfo() {

        NetHelper.bindLifecycel(this).post("https://service.example/profile/profile/update_batch")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        dialog.setMessage("正在保存信息...");
                        dialog.show();
                        parameters.put("assistant_id", UserInfoCache.getUserBaseInfo(PersonalInfoAct.this, "id"));
                        parameters.put("gender", GeneralUtil.getSexType(sexTxt.getText().toString()));
                        Log.i("-------------------------------",parameters.toString());
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        JSONObject resultObj = JSON.parseObject(result);
                        // Only status "1" counts as success; the cached base_info.gender is then
                        // updated so that the next fillData shows the saved value.
                        if (resultObj.containsKey("status") && resultObj.getString("status").equals("1")) {
                            if (userInfoObj != null) {
                                if (userInfoObj.containsKey("data")) {
                                    JSONObject dataObj = userInfoObj.getJSONObject("data");
                                    if (dataObj!=null) {
                                        JSONObject baseObj = dataObj.getJSONObject("base_info");
                                        baseObj.put("gender", GeneralUtil.getSexType(sexTxt.getText().toString()));
                                    }
                                }
                            }
                        } else {
                            GeneralUtil.toastShowCenter(PersonalInfoAct.this,"保存数据失败！");
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        GeneralUtil.toastShowCenter(PersonalInfoAct.this,"获取数据失败！");
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Passes all settings as string extras to EditPersonInfoAct and does not wait for a result;
     * changes show up through onResume and fillData.
     */
    public void goEditActivity(String type, String title, String hint, String value, String lineNum,String maxLength) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        bundle.putString("value", value);
        bundle.putString("type",type);
        bundle.putString("line",lineNum);
        bundle.putString("maxLength",maxLength);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(PersonalInfoAct.this, EditPersonInfoAct.class);
        startActivity(intent);
    }
    /**
     * Builds the bottom photo menu once and then only re-shows it. show() runs before
     * setContentView and before the width is set, so the dialog's window already exists when its
     * content and layout are replaced.
     */
    protected void upddateHeadIcon() {
        if (menuDialog==null) {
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
            // Forces the take and select options visible in case the inflated layout hides them.
            take.setVisibility(View.VISIBLE);
            select.setVisibility(View.VISIBLE);
            take.setOnClickListener(noDoubleClickListener);
            select.setOnClickListener(noDoubleClickListener);
            cancle.setOnClickListener(noDoubleClickListener);
            menuDialog.setContentView(view);
            WindowManager.LayoutParams p = mWindow.getAttributes();
            // Width is 95% of scW; for example, scW 1080 gives 1026 pixels.
            p.width = (int) (scW * 0.95);
            mWindow.setAttributes(p);
        }else {
            menuDialog.show();
        }
    }

    /**
     * Frees the avatar bitmap and clears the field, so a second call does nothing.
     */
    @Override
    protected void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, and the super call below is also
        // skipped for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    try {
                        // The picked content is copied into photoPath so the crop step always
                        // works on a real local file, whatever URI the gallery returned.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(photoPath));
                        SetHeadUtil.copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        SetHeadUtil.startCropImage(PersonalInfoAct.this, photoPath, REQUEST_CODE_CROP_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        // Recomputes the path with the same rule as takePhoto, so the camera's
                        // file is found even if photoPath still holds its initial root value.
                        photoPath = SysConstant.imageCache + "/user_keeper_photo.jpg";
                    } else {
                        photoPath = getFilesDir() + "/user_keeper_photo.jpg";
                    }
                    File file = new File(photoPath);
                    if (file.exists()) {
                        SetHeadUtil.startCropImage(PersonalInfoAct.this, photoPath, REQUEST_CODE_CROP_IMAGE);
                    } else {
                        GeneralUtil.toastShowCenter(PersonalInfoAct.this,"获取头像失败！");
                    }
                    break;

                case REQUEST_CODE_CROP_IMAGE:
                    // A crop result without an "image-path" extra ends handling here, before the
                    // upload and before the super call.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {
                        return;
                    }
                    Uri url = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    try {
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        // The decoded image is only kept in the field; the upload below sends the
                        // file at the result URI's path.
                        bitmap = BitmapFactory.decodeStream(cr.openInputStream(url));
                        // 此处进行图片上传
                        UploadUtil uploadUtil = UploadUtil.getInstance();
                        // Registers this activity for the upload callbacks, which lead to
                        // onUploadDone.
                        uploadUtil.setOnUploadProcessListener(this);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("assistant_id", UserInfoCache.getUserBaseInfo(PersonalInfoAct.this,"id"));
                        String fileKey = "image_file";
                        String picPath = url.getPath();
                        // Sends the cropped file as multipart field "image_file" together with the
                        // assistant id.
                        uploadUtil.uploadFile(picPath, fileKey, "https://upload.example/api/avatars_upload/app_avatar", params);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Parses the upload reply with org.json. Status "1" makes data.full_path the new avatar in the
     * cached profile, saves the whole profile string to shared preferences under "userInfo", and
     * flags PersonInfoFragment to refresh.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        try {
            org.json.JSONObject obj = new org.json.JSONObject(message);
            if ("1".equals(obj.optString("status"))) {
                if (userInfoObj != null) {
                    if (userInfoObj.containsKey("data")) {
                        JSONObject dataObj = userInfoObj.getJSONObject("data");
                        if (dataObj!=null) {
                            JSONObject baseObj = dataObj.getJSONObject("base_info");
                            baseObj.put("avatar", obj.getJSONObject("data").optString("full_path"));
                            //存储数据
                            SharedPreferencesUtils.setParam(PersonalInfoAct.this, "userInfo", userInfoObj.toString());
                            PersonInfoFragment.isChange = true;
                        }
                    }
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        //重新加载数据
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fillData();
            }
        });
    }

    /**
     * Progress callbacks from UploadUtil are received but not shown.
     */
    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }
}
