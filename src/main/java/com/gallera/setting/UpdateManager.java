package com.gallera.setting;

import android.content.Context;

import com.gallera.common.net.AppDownloadHelper;
import com.gallera.weilv.utils.GeneralUtil;

/**
 * Offers a newer app version found by the version check: a NewVersionDialog with the release
 * notes, "立即更新" downloads and installs the APK through AppDownloadHelper. For an optional
 * update (flag != 1) both choices let the caller go on (ContinueEnter). For a forced update
 * (flag == 1) declining ends the caller (ContinueFinish) and accepting keeps the dialog up while
 * the download runs.
 */
public class UpdateManager {

    /** Called when the user may go on using the app. */
    public interface ContinueEnter {
        void enter();
    }

    /** Called when the user refused a forced update. */
    public interface ContinueFinish {
        void finish();
    }

    private final Context context;
    private final ContinueEnter continueEnter;
    private final ContinueFinish continueFinish;
    private NewVersionDialog dialog;
    /** Each dialog answers once, even if its buttons report several touch events. */
    private boolean answered = false;

    public UpdateManager(Context context, ContinueEnter continueEnter, ContinueFinish continueFinish) {
        this.context = context;
        this.continueEnter = continueEnter;
        this.continueFinish = continueFinish;
    }

    /**
     * Shows the update dialog.
     *
     * @param apkUrl address of the new APK
     * @param flag   1 for a forced update, anything else for an optional one
     * @param webUrl page with the release notes; without it a short text is shown
     */
    public void checkUpdateInfo(final String apkUrl, int flag, String webUrl) {
        // Only exactly 1 forces the update; 0 or any other value is optional.
        final boolean forced = flag == 1;
        // Reset for every dialog, since one manager may show more than one.
        answered = false;
        dialog = new NewVersionDialog(context, new NewVersionDialog.OnConfirmAction() {
            @Override
            public void confirmAct() {
                if (answered) {
                    return;
                }
                // If the download cannot start, the dialog stays open and unanswered, so the user
                // can try again or decline.
                if (!startDownload(apkUrl)) {
                    return;
                }
                answered = true;
                if (forced) {
                    // Forced: the dialog stays up, and because answered is now set, neither button
                    // does anything more, 退出 included.
                    dialog.setBtnConfrim("正在下载...");
                } else {
                    // Optional: the download goes on while the caller continues.
                    dialog.dismiss();
                    if (continueEnter != null) {
                        continueEnter.enter();
                    }
                }
            }
        }, new NewVersionDialog.OnCancelAction() {
            @Override
            public void cancelAct() {
                if (answered) {
                    return;
                }
                answered = true;
                if (forced) {
                    if (continueFinish != null) {
                        continueFinish.finish();
                    }
                } else if (continueEnter != null) {
                    continueEnter.enter();
                }
            }
        });
        dialog.setTitle("发现新版本");
        if (GeneralUtil.strNotNull(webUrl)) {
            dialog.setWebViewUrl(webUrl);
        } else {
            dialog.setContentText("微旅同行有新版本了，是否立即更新？");
        }
        dialog.setBtnConfrim("立即更新");
        dialog.setBtnCancel(forced ? "退出" : "以后再说");
        // Not cancelable, so every way out goes through one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Starts the APK download; false (with a toast) when it could not be started.
     */
    private boolean startDownload(String apkUrl) {
        if (!GeneralUtil.strNotNull(apkUrl)) {
            GeneralUtil.toastShowCenter(context, "下载地址无效");
            return false;
        }
        try {
            AppDownloadHelper.download(context, apkUrl);
            GeneralUtil.toastShowCenter(context, "正在下载新版本...");
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            GeneralUtil.toastShowCenter(context, "下载失败，请稍后重试");
            return false;
        }
    }
}
