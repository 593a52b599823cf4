/*
 * Shows a payment QR code for an order and lets the merchant save it, share it, or charge the
 * customer by scanning their payment code. initValue reads the order from the "ordermsg" extra,
 * builds the signed image URL and has Glide load it. Save and share both snapshot qr_lay into
 * mBitmap, write it to a JPEG on a worker thread (saveFileRunnable), then report back through
 * messageHandler on the UI thread, which shares or shows a toast. Scanning goes through
 * IntentIntegrator, then onActivityResult, then PayOrder, and a successful payment message sent to
 * handler closes the screen. mBitmap, mFileName, is_share and myCaptureFile are shared across
 * threads, so mFileName and mBitmap must be set before the save thread starts.
 */
package com.gallera.cruise.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.ServerSetting;
import com.gallera.cruise.weight.SelectPicPopupWindow;
import com.gallera.onekeyshare.OnekeyShare;
import com.gallera.order.bean.OrderProductBean;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.ScanCodeActivity;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.ActivityManager;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SysConstant;
import com.gallera.weilv.utils.weixin.MD5Util;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCollectionActivity extends BaseActivity implements View.OnClickListener {
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private ProgressDialog mSaveDialog = null;
    /**
     * Built once at class load from the external storage root plus SysConstant.imageCache; the
     * trailing slash lets a bare file name be appended directly.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + SysConstant.imageCache + "/";
    private Bitmap mBitmap;
    private Context context;
    private String mSaveMessage;
    private String mFileName;
    /**
     * Set by the share menu and cleared by messageHandler after a successful save; it picks
     * between sharing and a toast, and picks the failure text.
     */
    private boolean is_share = false;
    private ImageView Qr_img;
    private LinearLayout qr_lay;
    private ImageView ImgQR;
    private TextView pro_money, pro_name, tv_msg;
    private Button save_btn, share_btn;
    private TextView collectMoney;
    private OrderProductBean orderproduct;
    /**
     * Platform name handed to shareToPlatform; it stays "" unless a share item sets it, and
     * otherwise keeps the last choice.
     */
    private String share_name = "";
    private String member_id;
    private String imgurl;
    private String order_id;
    private String auth_code;
    private LoadingDialog loading;
    private BaseDialog dialog;
    /**
     * 二维码生成接口
     */
    private String QRcode_url_head = "";
    /**
     * 刷卡订单查询支付结果接口
     */
    private String shuakaUrl = "";
    private String order_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qr_collection);
        // Created here and shown only while PayOrder's request is in flight.
        loading = LoadingDialog.createDialog(this);
        loading.setMessage("订单支付中...");
    }

    @Override
    protected void initView() {
        // Application context, used by saveFileRunnable to send the media-scan broadcast from its
        // worker thread.
        context = getApplication();
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        collectMoney = (TextView) findViewById(R.id.tv_collectmoney);
        share_btn = (Button) findViewById(R.id.share_btn);
        save_btn = (Button) findViewById(R.id.save_btn);
        ImgQR = (ImageView) findViewById(R.id.ImgQR);
        pro_money = (TextView) findViewById(R.id.pro_money);
        pro_name = (TextView) findViewById(R.id.pro_name);
        Qr_img = (ImageView) findViewById(R.id.Qr_img);
        qr_lay = (LinearLayout) findViewById(R.id.qr_lay);
        share_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        // 付款
        collectMoney.setOnClickListener(this);
    }

    @Override
    protected void initValue() {
        setTitle("码上收款");
        // The order extra is dereferenced at once, so starting this screen without "ordermsg"
        // throws a NullPointerException; the texts set here rely on the views found in initView.
        orderproduct = (OrderProductBean) getIntent().getSerializableExtra("ordermsg");
        pro_name.setText(orderproduct.getProduct_name());
        pro_money.setText("¥" + orderproduct.getOrder_price());
        order_id = orderproduct.getOrder_id();
        member_id = getIntent().getStringExtra("member_id");
        order_price = orderproduct.getOrder_price();
        String name = UserInfoCache.getUserBaseInfo(this, "name");
        // Only a non-empty cached merchant name replaces the layout's default text; this text is
        // later used as the share content.
        if (GeneralUtil.strNotNull(name)) {
            tv_msg.setText("商户" + name + "正在向您发起一笔" + order_price + "元的收款");
        }
        QRcode_url_head = getIntent().getStringExtra("QRcode_url_head");
        shuakaUrl = getIntent().getStringExtra("shuakaUrl");
        // Example: head "H", order 12, member 7 gives "H?order_id=12&member_id=7&wltoken=" plus
        // the uppercase MD5 hex of the fixed prefix joined with "7"; the values are not
        // URL-encoded.
        imgurl = QRcode_url_head + "?order_id=" + order_id + "&member_id=" + member_id + "&wltoken="
                + MD5Util.MD5Encode("YOUR_TOKEN_SALT" + member_id, "UTF8").toUpperCase();
        loadQRCode();
    }

    private void loadQRCode() {
        // Glide loads asynchronously, so ImgQR may stay blank for a moment; the saved image is
        // taken from qr_lay, not from this URL.
        Glide.with(this).load(imgurl).into(ImgQR);
    }

    @Override
    protected void recycle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_collectmoney:
                startScan();
                break;
            case R.id.save_btn:
                // Made visible before capture because getViewBitmap measures the layout at its
                // current on-screen width and height.
                qr_lay.setVisibility(View.VISIBLE);
                // The name comes from order_sn, so saving the same order again overwrites the same
                // file.
                mFileName = "码上收款" + orderproduct.getOrder_sn() + ".jpg";
                mBitmap = getViewBitmap(qr_lay, qr_lay.getWidth(), qr_lay.getHeight());
                // Disk writing runs off the UI thread; the outcome comes back through
                // messageHandler.
                new Thread(saveFileRunnable).start();
                break;
        }
    }

    /**
     * 打开扫一扫
     */
    private void startScan() {
        // The scan result comes back in onActivityResult; camera 0 is used and the beep and
        // barcode image are enabled.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setCaptureActivity(ScanCodeActivity.class);
        integrator.setPrompt("");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    /**
     * The path is resolved through ServerSetting.url with a 5-second connect timeout; it returns
     * the body stream only for HTTP 200 and otherwise returns null, which callers must be ready
     * for.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(ServerSetting.url(path));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * Downloads the QR image from imgurl on the thread that runs it, then hands it to
     * saveFileRunnable under the same file-name rule as the save button.
     */
    private Runnable connectNet = new Runnable() {

        @Override
        public void run() {
            // 下载二维码图片并保存
            try {
                mFileName = "码上收款" + orderproduct.getOrder_sn() + ".jpg";
                mBitmap = BitmapFactory.decodeStream(getImageStream(imgurl));
                new Thread(saveFileRunnable).start();
            } catch (Exception e) {
                Toast.makeText(QRCollectionActivity.this, "无法链接网络！", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    };

    /**
     * Writes mBitmap to mFileName, then broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE so the gallery
     * indexes the new file; on an IOException the message text depends on is_share.
     */
    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                saveFile(mBitmap, mFileName);
                mSaveMessage = "图片保存成功！";
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // myCaptureFile was just assigned by saveFile, so the broadcast points at the file
                // written on this run.
                Uri uri = Uri.fromFile(myCaptureFile);
                intent.setData(uri);
                context.sendBroadcast(intent);
            } catch (IOException e) {
                if (is_share) {
                    mSaveMessage = "分享失败，请重试！";
                } else {
                    mSaveMessage = "图片保存失败！";
                }
                e.printStackTrace();
            }
            // Posted on both success and failure, so the UI thread always hears back once per
            // save.
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }
    };
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread; the outcome is read from mSaveMessage rather than from the message.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Success is detected by comparing the exact text set in saveFileRunnable, so the two
            // strings must stay identical.
            if ("图片保存成功！".equals(mSaveMessage)) {
                Qr_img.setImageBitmap(mBitmap);
                if (is_share) {
                    is_share = false;
                    // The title is fixed and the content is the current tv_msg text; imgurl fills
                    // both URL parameters, and only registerurl is used as the site URL.
                    shareToPlatform(QRCollectionActivity.this, share_name,
                            "微旅同行收款", tv_msg.getText().toString().trim(), imgurl, imgurl);
                } else {
                    GeneralUtil.toastShowCenter(QRCollectionActivity.this, mSaveMessage);
                }
            } else {
                // A failed share shows its message; a failed plain save shows nothing here.
                if (is_share) {
                    GeneralUtil.toastShowCenter(QRCollectionActivity.this, mSaveMessage);
                }
            }
        }

    };
    File myCaptureFile = null;

    public void saveFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(ALBUM_PATH);
        // mkdirs creates every missing parent under external storage.
        if (!dirFile.exists()) { //如果不存在，那就建立这个文件夹
            dirFile.mkdirs();
        }
        myCaptureFile = new File(ALBUM_PATH + fileName);
        // FileOutputStream replaces any existing file with the same name; the JPEG is written at
        // quality 80.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    // 分享
    public void shareToPlatform(Context context, String platform, String title, String content, String qrurl, String registerurl) {
        // ShareSDK is initialised on every share before OnekeyShare is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        oks.setTitle(title);
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(ALBUM_PATH + mFileName);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("分享");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(registerurl);
        // With a platform set, OnekeyShare goes straight to that platform in dialog mode; with
        // null it would show its platform picker.
        if (platform != null) {
            oks.setPlatform(platform);
            oks.setDialogMode();
        }
        // 启动分享GUI
        oks.show(context);
    }

    SelectPicPopupWindow menuWindow; // 自定义的弹出框类

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed first, whichever item was tapped.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_wechat:// 分享到微信
                    share_name = Wechat.NAME;
                    break;
                case R.id.tv_qqchat:// 分享到QQ
                    share_name = QQ.NAME;
                    break;
                default:
                    break;
            }
            // Set before the thread starts so that both the runnable's failure text and
            // messageHandler see share mode.
            is_share = true;
            qr_lay.setVisibility(View.VISIBLE);
            mFileName = "码上收款" + orderproduct.getOrder_sn() + ".jpg";
            mBitmap = getViewBitmap(qr_lay, qr_lay.getWidth(), qr_lay.getHeight());
            new Thread(saveFileRunnable).start();
        }
    };

    /**
     * Renders a view off-screen: caching is forced on, the background colour is set to 0 and alpha
     * to 1, the view is measured and laid out at exactly width by height from the origin, and the
     * drawing cache is copied out. It returns null when the view is null or no cache could be
     * built.
     */
    public Bitmap getViewBitmap(View comBitmap, int width, int height) {
        Bitmap bitmap = null;
        if (null != comBitmap) {
            comBitmap.clearFocus();
            comBitmap.setPressed(false);
            boolean willNotCache = comBitmap.willNotCacheDrawing();
            comBitmap.setWillNotCacheDrawing(false);
            int color = comBitmap.getDrawingCacheBackgroundColor();
            comBitmap.setDrawingCacheBackgroundColor(0);
            float alpha = comBitmap.getAlpha();
            comBitmap.setAlpha(1.0f);
            // A cache built with a non-zero background colour is dropped so the rebuild below uses
            // the colour 0 just set.
            if (color != 0) {
                comBitmap.destroyDrawingCache();
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                    View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height,
                    View.MeasureSpec.EXACTLY);
            comBitmap.measure(widthSpec, heightSpec);
            comBitmap.layout(0, 0, width, height);
            comBitmap.buildDrawingCache();
            Bitmap cacheBitmap = comBitmap.getDrawingCache();
            if (cacheBitmap == null) {
                bitmap = null;
            } else {
                // The cache is copied because destroyDrawingCache below frees the original bitmap.
                bitmap = Bitmap.createBitmap(cacheBitmap);
                // Restore the view
                comBitmap.setAlpha(alpha);
                comBitmap.destroyDrawingCache();
                comBitmap.setWillNotCacheDrawing(willNotCache);
                comBitmap.setDrawingCacheBackgroundColor(color);
            }
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // parseActivityResult returns null for results that do not come from the scanner, so those
        // are ignored; null contents means the user cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                GeneralUtil.toastShowCenter(this, "扫码取消！");
            } else {
                // 扫描到的付款码
                String zxcode = result.getContents();
                // Any scanned text containing an http or https prefix is refused as not being a
                // payment code.
                if (zxcode.contains("https://") || zxcode.contains("http://")) {
                    GeneralUtil.toastShowCenter(this, "请打开您的微信或支付宝付款码，再进行扫描!");
                } else {
                    // 调用支付，流水号
                    auth_code = zxcode;
                    // 支付
                    PayOrder(shuakaUrl);
                }
            }
        }
    }

    /**
     * 刷卡订单查询支付结果
     *
     * @param url
     */
    private synchronized void PayOrder(final String url) {
        loading.show();
        NetHelper.bindLifecycel(this)
                .post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(final ArrayMap<String, String> parameters) {

                        parameters.put("member_id", member_id);
                        // wltoken
                        parameters.put("wltoken", MD5Util.MD5Encode("YOUR_TOKEN_SALT" + member_id, "UTF8").toUpperCase());
                        parameters.put("order_sn", orderproduct.getOrder_sn());
                        parameters.put("auth_code", auth_code);
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        loading.dismiss();
                        try {
                            JSONObject obj = new JSONObject(result);
                            if ("1".equals(obj.optString("state"))) {
                                handler.sendEmptyMessage(0);
                            } else {
                                GeneralUtil.toastShowCenter(QRCollectionActivity.this, obj.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int errorType, String error) {
                        loading.dismiss();
                        // Error types 0 and -2 get a generic server-unavailable message; every
                        // other type shows the error text it came with.
                        if (errorType == 0 || -2 == errorType) {
                            GeneralUtil.toastShowCenter(QRCollectionActivity.this, "服务器出去旅行了，请稍等片刻~");
                        } else {
                            GeneralUtil.toastShowCenter(QRCollectionActivity.this, error);
                        }
                    }
                });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 跳转到结果页面
                    GeneralUtil.toastShowCenter(QRCollectionActivity.this, "订单支付成功");
                    // Launched with toWhere "toOrder", the screen returns result code 3000 to its
                    // caller; otherwise it closes CruisePayOrderActivity and opens
                    // CruisePayOverActivity with the order and type "1".
                    if ("toOrder".equals(getIntent().getStringExtra("toWhere"))) {
                        setResult(3000);
                        finish();
                    } else {
                        ActivityManager.finishActivity(CruisePayOrderActivity.class);
                        Intent intents = new Intent(QRCollectionActivity.this, CruisePayOverActivity.class);
                        intents.setType("1");
                        intents.putExtra("ordermsg", orderproduct);
                        startActivity(intents);
                        finish();
                    }
                    finish();
                    break;
            }
        }
    };

    private void showCameraPermissionDialog() {
        // The confirm callback opens system Settings and then dismisses the dialog; dialog is
        // assigned before the callback can run.
        dialog = new BaseDialog(this, new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setTitle("温馨提示");
        dialog.setContentText("无法打开摄像头，请前往“设置”给“微旅同行”开启相关权限！");
        dialog.show();
    }
}
