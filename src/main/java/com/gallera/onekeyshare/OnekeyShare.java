package com.gallera.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gallera.weilv.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键分享: collects what to share (title, text, image, links, site...) and, on show, shares it to
 * the platform set with setPlatform, or first offers every ShareSDK platform in a list and
 * shares to the one picked. The outcome is shown as a toast.
 */
public class OnekeyShare {

    private final HashMap<String, Object> shareParams = new HashMap<String, Object>();
    private String platform;
    private boolean disableSSO;
    private boolean dialogMode;
    private Context context;

    /** Shares each platform's data through that platform. */
    private final ThemeShareCallback shareCallback = new ThemeShareCallback() {
        @Override
        public void doShare(HashMap<Platform, HashMap<String, Object>> data) {
            for (Map.Entry<Platform, HashMap<String, Object>> entry : data.entrySet()) {
                Platform target = entry.getKey();
                // Applied per platform, just before its share, so disableSSOWhenAuthorize only
                // counts if called before show.
                target.SSOSetting(disableSSO);
                // Set before share so every outcome reaches the user as a toast.
                target.setPlatformActionListener(resultListener);
                target.share(new Platform.ShareParams(entry.getValue()));
            }
        }
    };

    /** Tells the user how a share ended. */
    private final PlatformActionListener resultListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            toast(R.string.oks_share_completed);
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            toast(R.string.oks_share_failed);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            toast(R.string.oks_share_canceled);
        }
    };

    /** Authorisation will not go through the platform's own app (single sign-on). */
    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        shareParams.put(Platform.ShareParams.TITLE, title);
    }

    /** The link behind the title. */
    public void setTitleUrl(String titleUrl) {
        shareParams.put(Platform.ShareParams.TITLE_URL, titleUrl);
    }

    public void setText(String text) {
        shareParams.put(Platform.ShareParams.TEXT, text);
    }

    /** An image on the web. */
    public void setImageUrl(String imageUrl) {
        shareParams.put(Platform.ShareParams.IMAGE_URL, imageUrl);
    }

    /** An image file on this device. */
    public void setImagePath(String imagePath) {
        shareParams.put(Platform.ShareParams.IMAGE_PATH, imagePath);
    }

    /** The link the share leads to. */
    public void setUrl(String url) {
        shareParams.put(Platform.ShareParams.URL, url);
    }

    /** The sharer's own comment. */
    public void setComment(String comment) {
        shareParams.put(Platform.ShareParams.COMMENT, comment);
    }

    /** Name of the site the content comes from. */
    public void setSite(String site) {
        shareParams.put(Platform.ShareParams.SITE, site);
    }

    /** Address of the site the content comes from. */
    public void setSiteUrl(String siteUrl) {
        shareParams.put(Platform.ShareParams.SITE_URL, siteUrl);
    }

    /** Shares straight to this platform (a ShareSDK platform NAME) instead of offering the list. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** The platform list shows as a dialog in the middle of the screen, not as a panel at the bottom. */
    public void setDialogMode() {
        dialogMode = true;
    }

    /**
     * Shares to the platform set, or offers the platforms and shares to the one picked
     * (cancelling the list shares nothing). An unknown platform name fails the share.
     */
    public void show(Context context) {
        // Kept for the toasts and labels; the result listener uses it too, so show must run before
        // any share ends.
        this.context = context;
        // Must precede getPlatform and getPlatformList below.
        ShareSDK.initSDK(context);
        if (platform != null) {
            Platform target = ShareSDK.getPlatform(platform);
            // A name ShareSDK doesn't know ends here with the failure toast; nothing is shared.
            if (target == null) {
                toast(R.string.oks_share_failed);
                return;
            }
            shareTo(target);
        } else {
            showPlatformList();
        }
    }

    private void shareTo(Platform target) {
        HashMap<Platform, HashMap<String, Object>> data = new HashMap<Platform, HashMap<String, Object>>();
        // A copy, so setters called after show do not change the share already handed over.
        data.put(target, new HashMap<String, Object>(shareParams));
        shareCallback.doShare(data);
    }

    private void showPlatformList() {
        final Platform[] platforms = ShareSDK.getPlatformList();
        // labels and platforms share one index, so `which` in the click picks the matching
        // platform.
        String[] labels = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++)
            labels[i] = label(platforms[i].getName());
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.oks_share_to)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        shareTo(platforms[which]);
                    }
                })
                .setNegativeButton(R.string.oks_cancel, null)
                .create();
        // Without setDialogMode the list is a full-width panel at the bottom of the screen.
        if (!dialogMode) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
        dialog.show();
    }

    /** The name the user knows the platform by. */
    private String label(String name) {
        if (Wechat.NAME.equals(name))
            return context.getString(R.string.oks_wechat);
        if (WechatMoments.NAME.equals(name))
            return context.getString(R.string.oks_wechat_moments);
        if (QQ.NAME.equals(name))
            return context.getString(R.string.oks_qq);
        if (QZone.NAME.equals(name))
            return context.getString(R.string.oks_qzone);
        // Platforms other than the four above show their ShareSDK name as-is.
        return name;
    }

    private void toast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
