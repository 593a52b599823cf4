/*
 * Static helpers for the app's screens. They turn null, blank or literal "null" strings into safe
 * text, format prices, complete image URLs, show toasts and loading dialogs, share through
 * ShareSDK, read the contact book, check ID and phone formats, and send three asynchronous POST
 * requests through NetHelper. Most string helpers build on strNotNull and strNullBack, so null,
 * whitespace-only and the text "null" are handled the same way. The ID-card parsers share the
 * static date and sex fields, and the certification dialog is kept in a static field, so these
 * results depend on earlier calls.
 */
package com.gallera.weilv.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.gallera.base.BaseActivity;
import com.gallera.certification.CertificationFaildActivity;
import com.gallera.certification.HousekeeperCertificationActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cusmanagement.ContactBean;
import com.gallera.onekeyshare.OnekeyShare;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.widget.ClearEditText;
import com.gallera.weilv.widget.CustomDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import opensource.jpinyin.PinyinFormat;
import opensource.jpinyin.PinyinHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralUtil
{
    /**
     * Log tag that logITagCls falls back to when no object is given to name the tag.
     */
    private static final String Tag = "weilvlog";

    /**
     * Shared between getbirthDay and getSex and kept across calls. An input that is not 18
     * characters long leaves these untouched, so the previous parse is returned again.
     */
    private static String strYear,strMonth,strDay,sex;
    /**
     * Converts density-independent pixels to device pixels, rounding half up for positive values.
     * For example, 10.3 dp at density 2.0 gives 0.5 + 20.6 = 21.1, which becomes 21.
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(0.5F + dipValue * density);
    }

    public static boolean strNotNull(String str)
    {
        // The "null" check comes first because it is safe on a null reference. The null check must
        // come before trim(), or trim() would throw.
        return (!"null".equals(str)) && (str != null) && (!"".equals(str.trim()));
    }

    /**
     * Returns "" for null, for whitespace-only text and for the literal text "null". Any other
     * input is returned unchanged, without trimming.
     */
    public static String strNullBack(String str)
    {
        String rString;
        if ("null".equals(str)
                || str == null
                || "".equals(str.trim())){
            rString = "";
        }else {
            rString = str;
        }
        return rString;
    }

    /**
     * Truncates toward zero rather than rounding, so "12.9" gives "12". Only the exact text "0"
     * falls back to the default; "0.0" parses and gives "0". Non-numeric text throws
     * NumberFormatException.
     */
    public static String strIntPrice(String price, String defaultPrice)
    {
        String returnPrice;
        if ("null".equals(price)
                || price == null
                || "".equals(price.trim())
                || "0".equals(price))
            returnPrice = defaultPrice;
        else{
            Double priceDouble = Double.parseDouble(price.trim());
            returnPrice = priceDouble.intValue() + "";
        }
        return returnPrice;
    }

    /**
     * Records in the global SysConstant flag whether the text contains a fixed phrase, then
     * shares. A null platform means shareToPlatform sets neither a fixed platform nor dialog mode.
     */
    public static void showShare(Context context, String title, String text, String imageUrl, String url)
    {
        if (text.contains("精心挑选的您可能喜欢的旅行方案"))
            SysConstant.share_txt_show_shop = true;
        else {
            SysConstant.share_txt_show_shop = false;
        }
        shareToPlatform(context, null, title, text, imageUrl, url);
    }

    public static void shareToPlatform(Context context, String platform, String title, String content, String qrurl, String registerurl)
    {
        // The SDK is initialised before the share object is built. The single registerurl value is
        // used as the title URL, the page URL and the site URL.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(registerurl);
        oks.setText(content);
        // An image is attached only when a non-empty URL is given, so text-only shares leave the
        // image unset.
        if ((qrurl != null) && (!"".equals(qrurl)))
            oks.setImageUrl(qrurl);
        oks.setUrl(registerurl);
        oks.setComment("分享");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(registerurl);
        // Only when a platform is named is the share pinned to it and switched to dialog mode.
        if (platform != null){
            oks.setPlatform(platform);
            oks.setDialogMode();
        }
        oks.show(context);
    }

    /**
     * Public switch that both logging helpers check, so setting it to false silences them
     * everywhere.
     */
    public static boolean isShow = true;
    public static void LogMsg(String tag, String msg)
    {
        if (isShow)
            Log.i(tag, "-->" + msg);
    }

    /**
     * Tags the log line with the simple class name of obj, followed by "~ ". With a null obj it
     * uses the shared Tag instead.
     */
    public static void logITagCls(Object obj, String msg)
    {
        if (isShow){
            if (obj!=null)
                Log.i(obj.getClass().getSimpleName()+"~ ", msg);
            else
                Log.i(Tag, msg);
        }
    }

    /**
     * Absolute URLs (anything starting with "http") pass through unchanged; null-like input gives
     * "". For example, "//img/a.jpg" drops its two slashes and "img/a.jpg" is appended to the
     * base. "/img/a.jpg" is joined to the base minus its trailing slash, so no double slash
     * appears. Bare "img/a.jpg" is appended to the base as is.
     */
    public static String getImgurl(String imagesurl) {
        if(strNotNull(imagesurl)){
            if (!imagesurl.startsWith("http")) {
                if (imagesurl.startsWith("//"))
                    imagesurl = "https://www.travelhost.example/" + imagesurl.substring(2, imagesurl.length());
                else if (imagesurl.startsWith("/"))
                    imagesurl = "https://www.travelhost.example/".substring(0, "https://www.travelhost.example/".length() - 1) + imagesurl;
                else {
                    imagesurl = "https://www.travelhost.example/" + imagesurl;
                }
            }
        }else {
            imagesurl = "";
        }
        return imagesurl;
    }

    /**
     * Always gives two decimals through DecimalFormat "##0.00", so "5" gives "5.00" and "3.456"
     * gives "3.46". The default, the "0" rule and the parse failure work the same as in
     * strIntPrice.
     */
    public static String strPrice(String price, String defaultPrice)
    {
        String returnPrice;
        if ("null".equals(price)
                || price == null
                || "".equals(price.trim())
                || "0".equals(price))
            returnPrice = defaultPrice;
        else{
            double scale = Double.parseDouble(price.trim());
            DecimalFormat fnum = new DecimalFormat("##0.00");
            returnPrice = fnum.format(scale);
        }
        return returnPrice;
    }

    /**
     * Same as strPrice but keeps one decimal, so "7" gives "7.0".
     */
    public static String strFloatPrice(String price, String defaultPrice)
    {
        String returnPrice;
        if ("null".equals(price)
                || price == null
                || "".equals(price.trim())
                || "0".equals(price))
            returnPrice = defaultPrice;
        else{
            double scale = Double.parseDouble(price.trim());
            DecimalFormat fnum = new DecimalFormat("##0.0");
            returnPrice = fnum.format(scale);
        }
        return returnPrice;
    }

    /**
     * Returns null unless the context is an Activity that is not finishing, so callers must
     * null-check the result. The dialog is built and labelled but not shown. It can be cancelled
     * with back, and its window background is made transparent so only the progress layout is
     * visible.
     */
    public static Dialog createDialog(Context context, String loadingMsg)
    {
        if (context != null
                && (context instanceof Activity)
                && (!((Activity)context).isFinishing()))
        {
            final Dialog loadingDialog = new Dialog(context, R.style.progress_dialog);
            loadingDialog.setContentView(R.layout.progressbar_wait);
            loadingDialog.setCancelable(true);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView msgView = (TextView)loadingDialog.findViewById(R.id.id_tv_loadingmsg);
            msgView.setText(loadingMsg);
            return loadingDialog;
        }
        return null;
    }

    public static void toastShow(Context context, String msg2Content)
    {
        // A null context is silently ignored instead of crashing.
        if (context != null){
            Toast.makeText(context, msg2Content, Toast.LENGTH_SHORT).show();
        }
    }



    public static void toastShow(Context context, int strid)
    {
        if (context != null)
            Toast.makeText(context, strid, Toast.LENGTH_SHORT).show();
    }


    /**
     * One application-context toast is reused, so rapid calls replace the shown text instead of
     * queuing up toasts.
     */
    private static Toast toast;
    /**
     * The first call creates the shared centred toast from the application context, so no Activity
     * is held after it closes. Later calls only swap the text and show the same instance again.
     */
    public static void toastShowCenter(Context context, String msg)
    {
        if (context != null)
        {
            if (toast == null){
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    /**
     * A bgimg of zero or less hides the image view; otherwise that resource is shown. Each call
     * inflates a new layout and creates a new toast, unlike toastShowCenter.
     */
    public static void toastImgAndTxtCenter(BaseActivity act, int imgResID, int bgimg, String msg, int txtcolor)
    {
        View layout = act.getLayoutInflater().inflate(R.layout.toast_img_txt_layout,null);
        ImageView image = (ImageView) layout.findViewById(R.id.img);
        if(bgimg<=0){
            image.setVisibility(View.GONE);
        }else {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(bgimg);
        }
        TextView msgTxt = (TextView) layout.findViewById(R.id.msg);
        msgTxt.setText(msg);
        msgTxt.setTextColor(txtcolor);
        Toast localtoast = new Toast(act.getApplicationContext());
        localtoast.setGravity(Gravity.CENTER, 0, 0);
        localtoast.setDuration(Toast.LENGTH_SHORT);
        localtoast.setView(layout);
        localtoast.show();
    }

    public static String getOrderStates(String pay_s, String order_s)
    {
        String str = "未知";
        // pay_s must be numeric, or parseInt throws. Pay codes other than 0 and 1 keep the initial
        // "unknown" label.
        switch (Integer.parseInt(pay_s))
        {
            //支付：0.未支付，1.已支付
            case 0:
                // For unpaid orders, order code "11" means cancelled and "90" to "92" mean
                // awaiting confirmation. Any other code shows unpaid.
                if(order_s.equals("11")){
                    str = "已取消";
                }else
                if(order_s.equals("90")||order_s.equals("91")||order_s.equals("92")){
                    str = "待确认";
                }else{
                    str = "未支付";
                }
                break;
            case 1:
                // For paid orders, "6" is refunding, "7" is refunded and "2" is completed. Any
                // other code shows as paid.
                if(order_s.equals("6")){
                    str = "退款中";
                }else
                if(order_s.equals("7")){
                    str = "已退款";
                }else
                if(order_s.equals("2")) {
                    str = "已完成";
                }else{
                    str = "已支付";
                }
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Null-like or blank text counts as "0". Decimals are truncated, so "12.7" gives 12.
     */
    public static int getNum(String str)
    {
        String tempStr = strNullBack(str);
        Double doubleValue = Double.parseDouble(((tempStr.trim().length()>0) ? tempStr.trim() : "0"));
        return doubleValue.intValue();
    }

    /**
     * Null-like text is shown as empty rather than as the word "null".
     */
    public static void setText(View view, String text)
    {
        if ((view instanceof TextView))
            ((TextView)view).setText(strNullBack(text));
        else if((view instanceof EditText)){
            ((EditText)view).setText(strNullBack(text));
        }
    }

    /**
     * Null-like input gives "0.00"; otherwise the value is formatted with two decimals, so "3"
     * gives "3.00".
     */
    public static String getDotTwoNumStr(String number)
    {
        String result = "0.00";
        if (strNotNull(number)) {
            DecimalFormat df = new DecimalFormat("######0.00");
            result = df.format(Double.parseDouble(number));
        }
        return result;
    }

    /**
     * Looks up the contact by its row id and decodes the contact's photo stream. The bitmap is
     * wrapped in a SoftReference, so the garbage collector may clear it under memory pressure and
     * callers must check get().
     */
    public static SoftReference<Bitmap> getBitmap(Context context, Long id)
    {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id.longValue());
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
        return new SoftReference<Bitmap>(BitmapFactory.decodeStream(input));
    }

    /**
     * Converts the text to toneless pinyin and takes its first letter in upper case. Anything
     * outside A–Z, such as a leading digit, is grouped under "#". For example, "alice" gives "A"
     * and "3m" gives "#".
     */
    public static String getPinYinFirstLetter(String str){
        String pinYin = PinyinHelper.convertToPinyinString(str, " ", PinyinFormat.WITHOUT_TONE);
        String s = pinYin.substring(0, 1).toUpperCase();
        if(!s.matches("[A-Z]"))
            s = "#";
        return s;
    }

    /**
     * Makes one ContactBean per contact. Each contact costs a second query for its phone rows,
     * matched by contact id.
     */
    public static List<ContactBean> getLocalPhones(Context context) {
        List<ContactBean> namePhoneMap = new ArrayList<ContactBean>();
        ContentResolver cr = context.getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                null,
                null,
                null);
        while (cursor.moveToNext()) {
            //取得联系人名字
            int nameFieldColumnIndex = cursor
                    .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            String contact = cursor.getString(nameFieldColumnIndex);
            //取得contact id
            String ContactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            //取得电话号码
            Cursor phone = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    "contact_id="
                            + ContactId, null, null);
            ContactBean bean = new ContactBean();
            bean.name = contact;
            // Phone rows are read in order, and bean.phone is overwritten by each one. The loop
            // stops at the first number that normalises to a mobile number: 11 digits starting
            // with 1. If none does, the last row's number is kept.
            while (phone.moveToNext()) {
                bean.phone = phone
                        .getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                bean.phone = bean.phone.replaceAll(" ", "");
                StringBuffer sb = new StringBuffer();
                char[] chars = bean.phone.toCharArray();
                for(int i=0;i<chars.length;i++){
                    if(chars[i]=='+'){
                        sb.append("\\u002B");
                    }else{
                        sb.append(chars[i]);
                    }
                }
                if(sb.toString().startsWith("\\u002B")){
                    bean.phone = bean.phone.replaceFirst("\\u002B", "");
                }

                // Example: "+86 138 0013 8000" loses its spaces, then its plus, then its "86"
                // prefix, leaving "13800138000". That is 11 digits starting with 1, so the loop
                // stops.
                if(bean.phone.startsWith("86")){
                    bean.phone = bean.phone.replaceFirst("86", "");
                }else if(bean.phone.startsWith("12520")){
                    bean.phone = bean.phone.replaceFirst("12520", "");
                }
                if(bean.phone.startsWith("1")&&bean.phone.length()==11){
                    break;
                }
            }
            // The inner cursor is closed for each contact, so cursors do not build up over a large
            // phone book.
            phone.close();
            // A contact with no usable display name falls back to its chosen number as the name.
            if(!strNotNull(bean.name))
                bean.name = bean.phone;
            bean.id = Long.parseLong(ContactId);
            namePhoneMap.add(bean);
        }
        cursor.close();

        return namePhoneMap;
    }

    /**
     * The type must be "1" to "5", matching the order of the labels (1 is the national ID card).
     * Any other number indexes outside the array and throws.
     */
    public static String getCardTypeName(String type)
    {
        String[] types = { "身份证", "军官证", "护照", "港澳通行证", "台胞证" };
        return types[(Integer.parseInt(type) - 1)];
    }

    /**
     * The type must be "1" to "3", mapping to age, birthday and star sign.
     */
    public static String getAgeAndBirName(String type)
    {
        String[] types = { "年龄", "生日", "星座" };
        return types[(Integer.parseInt(type) - 1)];
    }

    /**
     * The type must be "1" or "2", mapping to a QQ number or an email address.
     */
    public static String getQQandEmailName(String type)
    {
        String[] types = { "QQ号", "邮箱" };
        return types[(Integer.parseInt(type) - 1)];
    }

    /**
     * Any lookup failure is only logged, and the method returns 0.
     */
    public static int getVersion(Context context)
    {
        int i = 0;
        try
        {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            i = info.versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * If the package cannot be found, it falls back to "1.0".
     */
    public static String getVersionNameNow(Context context)
    {
        String versionName;
        try
        {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            versionName = "1.0";
        }
        return versionName;
    }

    /**
     * Builds a WeChat API instance and registers the app id before querying. It is true only when
     * WeChat is installed and also supports the API.
     */
    public static boolean isWXAppInstalledAndSupported(Context context)
    {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        return (msgApi.isWXAppInstalled()) && (msgApi.isWXAppSupportAPI());
    }

    /**
     * Null-like input gives the first label (male). "1" maps to male and "2" to female; "0" and
     * negative values are clamped to index 0. Values above 2 throw.
     */
    public static CharSequence getSexValue(String sexType)
    {
        String str = "男";
        if(!strNotNull(sexType)){
            return str;
        }
        String[] sexStr = { "男", "女" };
        int sexIndex = Integer.parseInt(sexType) - 1;
        if (sexIndex < 0)
            sexIndex = 0;
        return sexStr[sexIndex];
    }

    /**
     * Inverse of getSexValue: only the female label, ignoring surrounding spaces, maps to "2".
     * Everything else maps to "1".
     */
    public static String getSexType(String sexValue)
    {
        String str = "1";
        if (sexValue.trim().equals("女"))
            str = "2";
        return str;
    }

    public static void setCancelDrawable(List<ClearEditText> edtList, int resId, int w, int h)
    {
        for (ClearEditText edt : edtList)
        {
            edt.setCancelDrawable(resId, w, h);
        }
    }

    /**
     * The type codes follow the same order as getCardTypeName, with one validator per type.
     * Unknown types are rejected by the default branch.
     */
    public static boolean isRightCardNumber(int type, String number)
    {
        switch (type)
        {
            default:
                return false;
            case 1:
                return isIDCard(number);
            case 2:
                return isMilitary(number);
            case 3:
                return isPassort(number);
            case 4:
                return isHongKongCard(number);
            case 5:
                return isMtp(number);
        }
    }

    public static boolean isPhone(String phone)
    {
        // Requires the whole string to be 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more
        // digits. For example, "13800138000" passes.
        return phone.matches("1[34578]\\d{9}");
    }

    public static boolean isPhone2(String phone)
    {
        // Accepts 7 to 11 digits with the same two-digit prefix as isPhone, so an unfinished
        // number such as "1380013" already passes.
        return phone.matches("1[34578][0-9]\\d{4,8}");
    }

    public static boolean isTel(String tel)
    {
        // Either an optional "(86)" or "(+86)", or an optional "86" or "86-". Then an optional
        // area code of 0 plus two or three digits with an optional dash, a local number starting
        // with 2–9, and an optional dash with a 1–4 digit extension. For example,
        // "010-23456789-12" matches.
        return Pattern.matches("(?:(\\(\\+?86\\))(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)|(?:(86-?)?(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)", tel);
    }

    public static boolean isQQ(String qq)
    {
        // Five or more digits with no leading zero.
        return qq.matches("[1-9][0-9]{4,}");
    }

    public static boolean isIDCard(String card)
    {
        // Either 15 or 18 characters, where only the last may be a letter. For example,
        // "11010119900101123X" passes.
        return card.matches("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
    }

    public static boolean isMilitary(String military)
    {
        // One character from the listed prefix set, then fixed text, then exactly eight digits,
        // then a fixed closing character.
        return military.matches("[南|北|沈|兰|成|济|广|海|空|参|政|后|装]字第(\\d{8})号");
    }


    public static boolean isPassort(String passport)
    {
        // One upper-case letter followed by seven or eight digits, such as "E12345678".
        return passport.matches("[A-Z]\\d{7,8}");
    }

    public static boolean isHongKongCard(String cardNo)
    {
        // One letter followed by 4 to 20 digits.
        return cardNo.matches("[a-zA-Z]{1}[0-9]{4,20}");
    }

    public static boolean isMtp(String cardNo)
    {
        // Any 5 to 21 letters or digits.
        return cardNo.matches("[a-zA-Z0-9]{5,21}");
    }

    public static boolean isEmail(String context)
    {
        return context.matches("([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}");
    }

    public static void queryVerCode(final String phone){

        // The request is bound to the application rather than a screen, so no Activity is needed
        // and closing a screen does not tie up the request. The server's "msg" text is shown on
        // success. A body that fails to parse is only logged, and no toast appears.
        NetHelper.bindLifecycel(WeiLvApplication.getApplication())
                .post("https://www.travelhost.example/api/sms/send_my_msg_safe")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("phone_number", phone);


                    }
                }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {

                if(ret != null){
                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(ret);
                        GeneralUtil.toastShow(WeiLvApplication.getApplication(), resultObj.getString("msg"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onError(int type, String exception) {
                // The application context is used so the failure toast does not depend on any
                // screen still being alive.
                Toast.makeText(WeiLvApplication.getApplication(), "获取验证码失败", Toast.LENGTH_SHORT).show();
            }

                });


    }


    /**
     * 根据所有子项的高度设置ListView的完整高度
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)  {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the current height is kept.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Every item view is created and measured with unspecified size. For example, three 100 px
        // rows with a 2 px divider give 300 + 2 × 2 = 304.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);
    }

    public static boolean loadUserBaseInfo(final Context context){

        // Runs asynchronously, and the true below is returned before any response arrives. A
        // status of "1" stores the entire raw response under "userInfo" in shared preferences.
        // Other statuses, parse failures and network errors leave the stored value unchanged.
        NetHelper.bindLifecycel(context)
                .post("https://agent.travelhost.example/app/login/ginfo")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserInfoCache.getUserBaseInfo(context,"id"));
                        parameters.put("platform", "android");
                        Log.i("-----------", parameters.toString());

                    }
                }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                JSONObject robj;
                try {
                    robj = new JSONObject(ret);
                    if (robj.has("status") && robj.getString("status").equals("1")) {
                        SharedPreferencesUtils.setParam(context, "userInfo", ret);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int type, String exception) {
            }

        });
        return true;
    }

    public static String getbirthDay(String mesg)
    {
        // For an 18-character ID, characters 7–10, 11–12 and 13–14 are the year, month and day.
        // For example, "11010119900101123X" gives "1990-01-01". Other inputs return whatever the
        // shared fields held before.
        if(strNotNull(mesg)){
            if(mesg.length()==18){
                strYear=mesg.substring(6,10);
                strMonth=mesg.substring(10,12);
                strDay=mesg.substring(12,14);
            }
        }
        return strYear+"-"+strMonth+"-"+strDay;
    }

    public static int getSex(String mesg)
    {
        if(strNotNull(mesg)){
            // The 17th character of an 18-character ID decides the sex: even gives code 2 and odd
            // gives code 1. In "11010119900101123X" it is '3', so the result is 1. If the shared
            // sex field is still unset, the result is 1.
            if(mesg.length()==18){
                sex = mesg.substring(16,17);
                if(Integer.parseInt(sex)%2==0){
                    sex = "女";
                }else{
                    sex = "男";
                }
            }
        }

        int sexCode = 1;
        if (sex != null && sex.trim().equals("女"))
            sexCode = 2;
        return sexCode;
    }

    public static String prosessHtml(String htnlstr)
    {
     // The "%%" in the style block is the format escape for a literal percent, so images get
     // max-width 100%. The fragment replaces "%s" in the body. It is passed as an argument, so
     // percent signs inside it are not treated as format codes.
     String html="<!DOCTYPE html>\n" +
             "<html lang=\"en\">\n" +
             "<head>\n" +
             "    <meta charset=\"UTF-8\">\n" +
             "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n" +
             "    <style>\n" +
             "        img{\n" +
             "            max-width:100%% !important;\n" +
             "            height:auto !important;\n" +
             "        }\n" +
             "    </style>\n" +
             "</head>\n" +
             "<body>\n" +
             "%s\n" +
             "</body>\n" +
             "</html>";

        html = String.format(html,htnlstr);
        return html;
    }

    /**
     * Held statically so the anonymous confirm and cancel listeners can dismiss the dialog that
     * created them. Each call replaces the previous dialog.
     */
    private static CustomDialog extractdialog ;
    public static void showExtractdialog(String is_real_name, final Context context) {

        extractdialog =new CustomDialog(context, new CustomDialog.OnConfirmAction() {

            @Override
            public void confirmAct() {
                // The confirm action re-reads the cached real-name status instead of using the
                // parameter. Status "3" opens the failure screen, and any other status opens the
                // certification screen.
                extractdialog.dismiss();
                String is_real_names = UserInfoCache.getUserBaseInfo(WeiLvApplication.getApplication(),"is_real_name");
                if("3".equals(is_real_names)){
                    Intent extractCash  = new Intent(WeiLvApplication.getApplication(),CertificationFaildActivity.class);
                    context.startActivity(extractCash);
                }else{
                    Intent extractCash  = new Intent(WeiLvApplication.getApplication(),HousekeeperCertificationActivity.class);
                    context.startActivity(extractCash);
                }
            }
        }, new CustomDialog.OnCancelAction() {

            @Override
            public void cancelAct() {

                extractdialog.dismiss();
            }
        });

        extractdialog.setTitle("温馨提示");
        // "0" and "" ask the user to certify, "1" means review is pending, and "3" means
        // certification failed. Any other value leaves the dialog's content text unset.
        if("0".equals(is_real_name)||"".equals(is_real_name)){
            extractdialog.setContentText("您暂时还不能进行账户提现操作，请您先进行实名认证");
        }else if("1".equals(is_real_name)){
            extractdialog.setContentText("您暂时不能进行此操作，请耐心等待实名认证审核结果");
        }else if("3".equals(is_real_name)){
            extractdialog.setContentText("您的实名认证未通过，请您查看失败原因后重新进行认证");
        }

        extractdialog.setBtnConfrim("现在就去");
        extractdialog.show();

    }



    /**
     * Result callback for the purchase checks. It receives true only when the server reports
     * status "1".
     */
    public interface OnBackTrueAndFalse {// 创建回调接口
        public void isBackTrueAndFalse(boolean state);
    }


    /**
     * 添加旅行的采购时，在商品详情页做验证
     * @param context
     * @param pro_id
     */
    public static void travelCaigou(final Context context, final String pro_id, final OnBackTrueAndFalse onback){

        // Sends the assistant id, the product id and the store id under "branch_id". A non-"1"
        // status and a network error both report false. A body that fails to parse is only logged,
        // so the callback is never called in that case.
        NetHelper.bindLifecycel(context)
                .post("https://www.travelhost.example/api/concept_travel_v5/assistant_shevles")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserInfoCache.getUserBaseInfo(context,"id"));
                        parameters.put("product_id", pro_id);
                        parameters.put("branch_id", UserInfoCache.getUserSellerInfo(context,"id")); //店id
                        Log.i("-----------", parameters.toString());

                    }
                }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                JSONObject robj;
                try {
                    robj = new JSONObject(ret);
                    if (robj.has("status") && robj.getString("status").equals("1")) {
                        onback.isBackTrueAndFalse(true);
                    } else {
                        onback.isBackTrueAndFalse(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int type, String exception) {
                onback.isBackTrueAndFalse(false);
            }

        });

    }


    public static void cruiseCaigou(final Context context, final String pro_id, final OnBackTrueAndFalse onback){

        // Same flow as travelCaigou but for cruise products. It posts to the cruise endpoint and
        // sends the store id under "seller_id" instead of "branch_id".
        NetHelper.bindLifecycel(context)
                .post("https://www.travelhost.example/api/concept_cruise_v5/assistant_shevles")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserInfoCache.getUserBaseInfo(context,"id"));
                        parameters.put("product_id", pro_id);
                        parameters.put("seller_id", UserInfoCache.getUserSellerInfo(context,"id")); //店id
                        Log.i("-----------", parameters.toString());

                    }
                }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                JSONObject robj;
                try {
                    robj = new JSONObject(ret);
                    if (robj.has("status") && robj.getString("status").equals("1")) {
                        onback.isBackTrueAndFalse(true);
                    } else {
                        onback.isBackTrueAndFalse(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int type, String exception) {
                onback.isBackTrueAndFalse(false);
            }

        });

    }

}
