package com.gallera.weilv.utils;

import com.gallera.common.async.core.ThreadManager;
import com.gallera.common.net.core.ServerSetting;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads one file with form fields as a multipart POST on a worker thread and reports progress and
 * the outcome to its listener (on that worker thread).
 */
public class UploadUtil {

    /** The server answered; the message is its reply. */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /** The file to upload does not exist. */
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    /** The request failed or the server answered with an HTTP error. */
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    /**
     * One shared instance with a single listener field for every caller.
     */
    private static UploadUtil instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(ServerSetting.INTERCEPTOR)
            .build();
    private OnUploadProcessListener listener;

    private UploadUtil() {
    }

    public static synchronized UploadUtil getInstance() {
        if (instance == null) {
            instance = new UploadUtil();
        }
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.listener = listener;
    }

    /** Sends the file at filePath as the part fileKey, with params as form fields, to url. */
    public void uploadFile(final String filePath, final String fileKey, final String url,
                           final Map<String, String> params) {
        // The listener is captured when the upload starts. Setting a new listener later only
        // affects uploads started after that.
        final OnUploadProcessListener l = listener;
        // All listener callbacks run on this worker thread, so UI updates must be posted to the
        // main thread.
        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                if (!file.exists()) {
                    done(l, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
                    return;
                }
                if (l != null) {
                    // The length is passed as an int, so it is exact only for files under 2 GiB.
                    l.initUpload((int) file.length());
                }
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // addFormDataPart does not take a null value, so null values are sent as
                        // empty fields.
                        body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
                // The file part comes after all form fields in the body.
                body.addFormDataPart(fileKey, file.getName(), new ProgressBody(file, l));
                Request request = new Request.Builder().url(url).post(body.build()).build();
                try {
                    // execute() blocks this worker thread, with 10 seconds to connect and 30
                    // seconds each for writing and reading.
                    Response response = client.newCall(request).execute();
                    // string() reads the whole reply and closes the response.
                    String reply = response.body().string();
                    // An HTTP error status still passes the server's reply body on as the message.
                    done(l, response.isSuccessful() ? UPLOAD_SUCCESS_CODE : UPLOAD_SERVER_ERROR_CODE, reply);
                } catch (IOException e) {
                    // Connection failures and timeouts end here.
                    done(l, UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e.getMessage());
                }
            }
        });
    }

    private static void done(OnUploadProcessListener l, int code, String message) {
        if (l != null) {
            l.onUploadDone(code, message);
        }
    }

    /** File body that reports the bytes written so far. */
    private static class ProgressBody extends RequestBody {
        private final File file;
        private final OnUploadProcessListener listener;

        ProgressBody(File file, OnUploadProcessListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // Must equal the number of bytes writeTo sends, since the multipart length is computed
            // from it.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The file is opened again on every writeTo, so a retried request resends from the
            // start and progress restarts at 0.
            Source source = Okio.source(file);
            try {
                okio.Buffer buffer = new okio.Buffer();
                long sent = 0;
                long read;
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    sent += read;
                    if (listener != null) {
                        // Progress is cumulative, reported after each chunk of at most 8192 bytes.
                        listener.onUploadProcess((int) sent);
                    }
                }
            } finally {
                // The file is closed even when writing to the network fails.
                source.close();
            }
        }
    }

    public interface OnUploadProcessListener {
        /** The upload ended: responseCode is one of the UPLOAD_ codes, message the server's reply. */
        void onUploadDone(int responseCode, String message);

        /** Bytes sent so far. */
        void onUploadProcess(int uploadSize);

        /** The upload starts; fileSize is the file's length in bytes. */
        void initUpload(int fileSize);
    }
}
