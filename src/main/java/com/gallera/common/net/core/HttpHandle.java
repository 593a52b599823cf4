/*
 * Builds and runs one HTTP request per instance over a shared OkHttp client and hands the outcome
 * to a typed callback. Callers pick get or post with a URL, set parameters, files, a JsonStyle or
 * logging, and must supply a ConnectivityManager; then a result method runs execute on an I/O
 * thread and posts the callback to the main thread. execute returns a pair whose first value is a
 * status code (1 success, -1 server-reported error, -2 HTTP failure, -3 no network) and whose
 * second is the body, data field or message; anything thrown becomes code 0. stop cancels the
 * running call and suppresses any later callback.
 */
package com.gallera.common.net.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallera.common.async.core.ThreadManager;
import com.gallera.common.net.callback.BeanCallback;
import com.gallera.common.net.callback.CustomBeanCallback;
import com.gallera.common.net.callback.CustomListCallback;
import com.gallera.common.net.callback.JsonCallBack;
import com.gallera.common.net.callback.ListCallback;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.weilv.WeiLvApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class HttpHandle implements NetConfig, NetProcess {
    /**
     * Holder idiom: the client is built once, on first access, and shared by every HttpHandle, so
     * its timeouts, interceptor, cache and cookie jar apply to all requests.
     */
    private static class OkHttpClientHolder {
        /**
         * Timeouts are 10 s to connect and write and 30 s to read; the response cache sits in the
         * app cache directory under HttpResponseCache, capped at 50*1024*1024 = 52,428,800 bytes,
         * so the application object must exist when the first HttpHandle is created.
         */
        private static final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(ServerSetting.INTERCEPTOR)
                //设置缓存
                .cache(new Cache(new File(WeiLvApplication.getApplication().getCacheDir(),"HttpResponseCache"), 50*1024*1024))
                .cookieJar(new MemoryCookieJar()).build();
    }

    public HttpHandle() {
    }

    /**
     * Reading the holder here triggers the client build when the first HttpHandle is constructed.
     */
    private OkHttpClient client = OkHttpClientHolder.client;
    /**
     * Set only by the stop callback; once true, every pending or later main-thread delivery is
     * dropped, so the caller gets neither success nor error.
     */
    private boolean isDestroy = false;

    /**
     * Required before any result method: isConnect dereferences it inside execute, and if it is
     * unset the exception is caught and reported as onError with code 0.
     */
    private ConnectivityManager connManager;
    /**
     * Entries with an empty key or value are dropped from URL-encoded requests but still sent in
     * multipart bodies.
     */
    private ArrayMap<String, String> parameters = new ArrayMap<>();
    private String url;
    /**
     * requestMethod starts at 0, so a handle on which neither get nor post was called builds a
     * GET.
     */
    private final static int get = 0x000;
    private final static int post = 0x001;
    private int requestMethod;
    /**
     * When true, the encoded parameters and the response body are logged.
     */
    private boolean printConnectData;

    /**
     * Replaced on each execute so it targets the latest call; null until the first request starts,
     * so stop does nothing before then.
     */
    private StopCallback stopCallback;
    /**
     * When null, the raw body is returned on HTTP success; when set, the body must be a JSON
     * object carrying a status the style accepts.
     */
    private JsonStyle style;

    /**
     * Form field name to local file path for multipart uploads; set only through setFile.
     */
    private ArrayMap<String, String> files;


    /**
     * With a style set, execute unwraps the response: a status not among the accepted values
     * yields code -1 with the message field, otherwise the data field becomes the result.
     */
    @Override
    public NetProcess setJsonStyle(JsonStyle style) {
        this.style = style;
        return this;
    }

    /**
     * Also changes the delivered body: it is trimmed and, if it parses as JSON, re-serialised by
     * org.json before the callbacks see it.
     */
    @Override
    public NetProcess printData() {
        printConnectData = true;
        return this;
    }

    /**
     * 打印结果
     *
     * @param tag    标记
     * @param result 信息
     */
    private void printLog(String tag, String result) {
        String str = "************************************************************************\n" +
                "************************************************************************\n" +
                "****\n" +
                "%s\n" +
                "%s\n" +
                "****\n" +
                "************************************************************************\n" +
                "************************************************************************";

        Log.d("", String.format(str, tag, result));
    }

    /**
     * Every result method follows one pattern: return without requesting if the callback is null,
     * run execute on the I/O pool, then on the main thread call the success method only for code
     * 1, onError with the code and text for other codes, and onError(0, exception text) when
     * anything throws.
     */
    @Override
    public void resultString(final StringCallback callback) {
        if (callback == null) return;
        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main thread after the request finished, so a stop
                            // that arrives while the result is queued still suppresses it.
                            if (!isDestroy) {
                                if (pair.first == 1)
                                    callback.onSucceed(pair.second);
                                else
                                    callback.onError(pair.first, pair.second);
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) callback.onError(0, e.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * The text is parsed on the I/O thread; a parse failure lands in the catch and is reported as
     * code 0.
     */
    @Override
    public void resultJson(final JsonCallBack callBack) {
        if (callBack == null) return;
        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    JSONObject jsonObject = null;
                    // Parsing only on success keeps error bodies, which need not be JSON, away
                    // from the parser.
                    if (pair.first == 1) jsonObject = JSON.parseObject(pair.second);
                    final JSONObject finalJsonObject = jsonObject;
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                if (pair.first == 1)
                                    callBack.onSucceed(finalJsonObject);
                                else
                                    callBack.onError(pair.first, pair.second);
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) callBack.onError(0, e.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * Parsing is delegated to the callback's own parseJson, which runs on the I/O thread; its
     * exceptions become code 0.
     */
    @Override
    public <T> void resultCustomBean(final CustomBeanCallback<T> callback) {
        if (callback == null) return;
        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    final T finalBean;
                    if (pair.first == 1) {
                        finalBean = callback.parseJson(pair.second);
                    } else {
                        finalBean = null;
                    }

                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                if (pair.first == 1)
                                    callback.resultBean(finalBean);
                                else
                                    callback.onError(pair.first, pair.second);
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) callback.onError(0, e.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * Like resultCustomBean, but the callback's parser yields a list delivered through
     * resultBeanList.
     */
    @Override
    public <T> void resultCustomList(final CustomListCallback<T> callback) {
        if (callback == null) return;
        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    List<T> parseArray = null;
                    if (pair.first == 1) {
                        parseArray = callback.parseJson(pair.second);
                    }
                    final List<T> finalParseArray = parseArray;
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                if (pair.first == 1)
                                    callback.resultBeanList(finalParseArray);
                                else
                                    callback.onError(pair.first, pair.second);
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) callback.onError(0, e.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * Fastjson maps the success text onto tClass; with a JsonStyle that text is the data field,
     * not the whole response.
     */
    @Override
    public <T> void resultBean(final Class<T> tClass, final BeanCallback<T> callback) {
        if (callback == null) return;
        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    final T finalBean;
                    if (pair.first == 1) {
                        finalBean = JSON.parseObject(pair.second, tClass);
                    } else {
                        finalBean = null;
                    }

                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                if (pair.first == 1) {
                                    callback.resultBean(finalBean);
                                } else {
                                    callback.onError(pair.first, pair.second);
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) callback.onError(0, e.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * Expects the success text to be a JSON array; fastjson maps each element to tClass.
     */
    @Override
    public <T> void resultList(final Class<T> tClass, final ListCallback<T> callback) {
        if (callback == null) return;
        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    List<T> parseArray = null;
                    if (pair.first == 1) {
                        parseArray = JSON.parseArray(pair.second, tClass);
                    }
                    final List<T> finalParseArray = parseArray;
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                if (pair.first == 1)
                                    callback.resultBeanList(finalParseArray);
                                else
                                    callback.onError(pair.first, pair.second);
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) callback.onError(0, e.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置网络管理对象
     *
     * @param connManager 网络管理对象
     * @return HttpHandle
     */
    public HttpHandle setConnectiveManager(ConnectivityManager connManager) {
        this.connManager = connManager;
        return this;
    }

    /**
     * No active network counts as disconnected; only the current connection state is checked, not
     * whether the server is reachable.
     */
    private boolean isConnect() {
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void setStopCallback(StopCallback stopCallback) {
        this.stopCallback = stopCallback;
    }

    /**
     * 网络请求
     *
     * @return 结果
     * @throws IOException IO异常
     */
    private Pair<Integer, String> execute() throws IOException {
        // No request is built when offline; the caller gets code -3 with this fixed message.
        if (!isConnect()) {
            return Pair.create(-3, "手机网络没有打开!");
        } else {
            // Encoded even for multipart posts, where the string is not sent but is still logged
            // when printing is on.
            String para = encodeParameters(parameters);
            Request request;
            if (requestMethod == post) {
                // A non-empty files map switches the POST to multipart/form-data; otherwise the
                // parameters go as a URL-encoded form body.
                if (files != null && files.size() > 0) {
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    // Parameters are added raw here: no trimming, no skipping of empty values and
                    // no URL encoding.
                    for (String key : parameters.keySet()) {
                        builder.addFormDataPart(key, parameters.get(key));
                    }
                    for (String key : files.keySet()) {
                        try {
                            String url = files.get(key);
                            File file = new File(url);

                            // Paths that do not exist are skipped, and any error while adding a
                            // file is swallowed, so the upload proceeds with the files that
                            // succeeded.
                            if (file == null || !file.exists())
                                continue;
                            // Every file is sent with media type image/png whatever its actual
                            // content.
                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
                            builder.addFormDataPart(key, file.getName(), fileBody);
                        } catch (Exception e) {
                        }
                    }

                    // The loop's url variable is scoped inside the try block, so this refers to
                    // the field holding the target address.
                    request = new Request.Builder()
                            .url(url)
                            .header("User-Agent", "weilv_android_app")
                            .post(builder.build())
                            .build();
                } else {
                    // Example: parameters {name: " a b ", page: "2"} become the body
                    // name=a+b&page=2.
                    RequestBody requestBody = FormBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), para);

                    request = new Request.Builder()
                            .url(this.url)
                            .header("User-Agent", "weilv_android_app")
                            .post(requestBody)
                            .build();
                }
            } else {
                // GET sends the encoded parameters as the query string after a ?.
                url += "?" + para;
                request = new Request.Builder()
                        .url(url)
                        .header("User-Agent", "weilv_android_app")
                        .build();
            }

            // The call is created before it runs so the stop callback can capture it.
            final Call call = client.newCall(request);
            setStopCallback(new StopCallback() {
                @Override
                public void stop() {
                    if (call != null && !call.isCanceled()) {
                        isDestroy = true;
                        call.cancel();
                    }
                }
            });
            // Blocks the I/O thread until the response arrives or a timeout or cancel throws
            // IOException, which the result method reports as code 0.
            Response response = call.execute();
            // The body is read fully into memory before the status is checked, so error bodies are
            // returned as text too.
            String result = response.body().string();
            if (printConnectData) {
                result = result.trim();
                String temp = result;
                try {
                    // Only text whose first and last characters are matching brackets is
                    // reformatted; if parsing fails the trimmed original is kept.
                    if (result.startsWith("{") && result.endsWith("}")) {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        result = jsonObject.toString();
                    } else if (result.startsWith("[") && result.endsWith("]")) {
                        JSONArray jsonArray = new JSONArray(result);
                        result = jsonArray.toString();
                    }
                } catch (Exception e) {
                    result = temp;
                }
                printLog("服务器返回结果:", result);
            }

            // Any HTTP status outside 200–299 becomes code -2 carrying the body.
            if (!response.isSuccessful()) {
                return Pair.create(-2, result);
            } else {
                if (style != null) {
                    // A body that is not a JSON object throws here and is reported as code 0.
                    JSONObject jsonObject = JSON.parseObject(result);
                    String status = jsonObject.getString(style.statusKey);
                    boolean hasError = true;
                    // An empty accepted-values array leaves hasError true, so every response
                    // becomes code -1.
                    for (String temp : style.statusRightValue) {
                        if (temp.equals(status)) hasError = false;
                    }
                    if (hasError) {
                        return Pair.create(-1, jsonObject.getString(style.messageKey));
                    }

                    // If reading the data field throws, the success result is an empty string
                    // instead of failing the call.
                    try {
                        result = jsonObject.getString(style.dataKey);
                    } catch (Exception e) {
                        result = "";
                    }
                }
                // Code 1 is the only value the result methods treat as success.
                return Pair.create(1, result);
            }
        }
    }

    /**
     * 参数url编码
     *
     * @param parameters 请求参数
     * @return 结果参数
     * @throws UnsupportedEncodingException 不支持的编码格式
     */
    private String encodeParameters(ArrayMap<String, String> parameters) throws UnsupportedEncodingException {
        String result;
        // A null or empty map yields an empty string, so a GET URL ends in a bare ? and a POST
        // sends an empty form body.
        if (parameters == null || parameters.size() == 0)
            result = "";
        else {
            StringBuilder encodedParams = new StringBuilder();
            Set<Map.Entry<String, String>> entrys = parameters.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                // Keys and values are trimmed before encoding; entries whose key or value is null
                // or empty are left out.
                if (!TextUtils.isEmpty(entry.getValue()) && !TextUtils.isEmpty(entry.getKey())) {
                    encodedParams.append(URLEncoder.encode(entry.getKey().trim(), "UTF-8"));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue().trim(), "UTF-8"));
                    encodedParams.append('&');
                }
            }
            // Removes the & after the last pair; if every entry was skipped the builder is empty
            // and nothing is removed.
            if (encodedParams.length() > 0) {
                encodedParams.deleteCharAt(encodedParams.length() - 1);
            }
            result = encodedParams.toString();
            if (printConnectData) {
                printLog("网络请求参数:", URLDecoder.decode(result, "UTF-8"));
            }
        }
        return result;
    }

    @Override
    public NetConfig post(String url) {
        // The method choice is only read when execute runs, so a later get or post call overrides
        // it.
        this.url = url;
        this.requestMethod = post;
        return this;
    }

    @Override
    public NetConfig get(String url) {
        this.url = url;
        this.requestMethod = get;
        return this;
    }

    /**
     * Fills the handle's current map in place, keeping what is already there; a later
     * setParameters or setFile replaces the map and discards these entries.
     */
    @Override
    public NetProcess addParameters(Action1<ArrayMap<String, String>> parameters) {
        parameters.call(this.parameters);
        return this;
    }

    /**
     * Replaces the whole map and holds the caller's own map, so later changes to it affect the
     * request.
     */
    @Override
    public NetProcess setParameters(ArrayMap<String, String> parameters) {
        this.parameters = parameters;
        return this;
    }

    /**
     * Takes effect only once a request is running: it cancels the call and sets isDestroy, so no
     * callback fires afterwards.
     */
    public void stop() {
        if (stopCallback != null)
            stopCallback.stop();
    }

    /**
     * Replaces both the file map and the parameter map; files are only sent by a POST.
     */
    @Override
    public NetProcess setFile(ArrayMap<String, String> files, ArrayMap<String, String> parameters) {
        this.files = files;
        this.parameters = parameters;
        return this;
    }

    /**
     * Built inside execute around the current Call, giving stop access to it without storing the
     * Call as a field.
     */
    private interface StopCallback {
        void stop();
    }
}
