/*
 * Downloads an APK through the system DownloadManager into the app-specific Downloads directory.
 * When the matching completion broadcast arrives, it unregisters its receiver and opens the
 * package installer on the downloaded file. The address is first resolved through
 * ServerSetting.url. The download ID captured by the anonymous receiver links the broadcast to
 * this request.
 */
package com.gallera.common.net;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.gallera.common.net.core.ServerSetting;

public class AppDownloadHelper {
    @TargetApi(11)
    public static void download(Context ctx, String url) {
        // The application context is used so the receiver is registered on the application rather
        // than on the caller's context.
        ctx = ctx.getApplicationContext();
        final DownloadManager downloadManager=(DownloadManager)ctx.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request=new DownloadManager.Request(Uri.parse(ServerSetting.url(url)));
        request.setVisibleInDownloadsUi(true);
        // Every call uses the same file name in the app-specific external Downloads directory.
        request.setDestinationInExternalFilesDir(ctx.getApplicationContext(), Environment.DIRECTORY_DOWNLOADS,"weilv.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        final long downloadID = downloadManager.enqueue(request);
        IntentFilter intentFilter=new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context ctx, Intent intent) {
                // Completion broadcasts arrive for any download. The -1 default and the ID
                // comparison skip those not enqueued by this call.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == downloadID) {
                    // The receiver is unregistered before the uri lookup, so it handles exactly
                    // one completion even when no file is available.
                    ctx.unregisterReceiver(this);

                    Uri uri = downloadManager.getUriForDownloadedFile(downloadID);
                    // getUriForDownloadedFile gives null when the download did not succeed, and
                    // then no installer is launched.
                    if (uri == null) {
                        return;
                    }
                    Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    installIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    installIntent.setData(uri);
                    // started from a non-activity context, and the installer needs to read the content uri
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ctx.startActivity(installIntent);
                }
            }
        };
        ctx.registerReceiver(receiver, intentFilter);
    }
}
