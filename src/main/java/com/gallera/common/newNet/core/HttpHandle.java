/*
 * Builds and runs one HTTP request through a shared OkHttpClient and delivers its outcome to a
 * callback on the main thread. Callers choose a method and URL and supply parameters, optionally
 * set a JsonStyle and logging, then call one of the result methods. That method runs execute() on
 * an IO thread, converts its (code, text) pair into the requested form there, and posts either the
 * success call or onError to the main thread. execute() encodes the parameters into a form body or
 * query string, adds auth headers, and unwraps the response through the JsonStyle when one is set.
 * stop() cancels the live call and sets isDestroy, which makes pending main-thread deliveries skip
 * the callback.
 */
package com.gallera.common.newNet.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallera.common.RequestData;
import com.gallera.common.async.core.ThreadManager;
import com.gallera.common.net.core.MemoryCookieJar;
import com.gallera.common.net.core.ServerSetting;
import com.gallera.common.newNet.callback.BeanCallback;
import com.gallera.common.newNet.callback.CustomBeanCallback;
import com.gallera.common.newNet.callback.CustomListCallback;
import com.gallera.common.newNet.callback.JsonCallBack;
import com.gallera.common.newNet.callback.ListCallback;
import com.gallera.common.newNet.callback.StringCallback;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.BroadcastManagerUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class HttpHandle implements NetConfig, NetProcess {

    /**
     * When null, the response text is passed through unchanged as the result; when set, execute()
     * checks its status key and extracts its data key.
     */
    private JsonStyle style;
    private OkHttpClient client;
    /**
     * Holds one of get, post or delete below; the default 0 equals get, so a handle with no method
     * chosen issues a GET.
     */
    private int requestMethod;
    private static final int get = 0;
    private static final int post = 1;
    /**
     * execute() has no explicit check for this value: anything other than get or post falls to its
     * DELETE branch.
     */
    private static final int delete = -1;
    private String url;
    private boolean printConnectData; // 是否打印数据信息
    /**
     * Sent as URL-encoded key=value pairs; entries with an empty key or value are left out.
     */
    private ArrayMap<String, String> parameters;
    private StopCallback stopCallback;
    /**
     * Read on the main thread before each delivery and set by stop() through the StopCallback;
     * once true, results still in flight are dropped.
     */
    private boolean isDestroy = false;
    //网络管理：监听网络状态
    private ConnectivityManager connManager;

    /**
     * Every handle shares the one client from OkHttpClientHolder, so its cache, cookie jar,
     * interceptor and timeouts are common to all requests.
     */
    public HttpHandle() {
        parameters = new ArrayMap<>();
        client = OkHttpClientHolder.client;
    }

    // 设置解析的Json格式
    @Override
    public NetProcess setJsonStyle(JsonStyle style) {
        this.style = style;
        return this;
    }

    // 打印数据
    @Override
    public NetProcess printData() {
        printConnectData = true;
        return this;
    }

    /**
     * 打印请求信息
     *
     * @param title 右标题
     * @param value 右显示值
     */
    private void printLog(String title, String value) {
        String report = String.format("************************************************************************\n************************************************************************\n****\n%s\n%s\n****\n************************************************************************\n************************************************************************", title, value);
        Log.d("", report);
    }

    /**
     * A null callback makes this a no-op. Code 1 means success. Any other code from execute() goes
     * to onError: -3 when offline, -1 when the JsonStyle status doesn't match, or an HTTP status.
     * An exception anywhere on the IO thread gives code 0 with its text.
     */
    @Override
    public void resultString(final StringCallback callback) {
        if (callback == null) {
            return;
        }
        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A result that arrives after stop() has run is dropped, so a
                            // destroyed screen is not called back.
                            if (!isDestroy) {
                                // 请求成功
                                if (pair.first == 1) {
                                    callback.onSucceed(pair.second);
                                } else {
                                    // 请求失败
                                    callback.onError(pair.first, pair.second);
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    // An IOException from a call cancelled by stop() also ends up here, and
                    // isDestroy is already true by then, so it is silently dropped.
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                callback.onError(0, e.toString());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Same flow as resultString, but the success text is parsed with fastjson on the IO thread; a
     * parse exception lands in the catch and reaches onError with code 0.
     */
    @Override
    public void resultJson(final JsonCallBack callBack) {
        if (callBack == null) {
            return;
        }

        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    // temp stays null for failure codes and is copied into a final local so the
                    // main-thread runnable can capture it.
                    JSONObject temp = null;
                    if (pair.first == 1) {
                        temp = JSON.parseObject(pair.second);
                    }
                    final JSONObject finalJsonObject = temp;
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                // 请求成功
                                if (pair.first == 1) {
                                    callBack.onSucceed(finalJsonObject);
                                } else {
                                    // 请求失败
                                    callBack.onError(pair.first, pair.second);
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                callBack.onError(0, e.toString());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * The caller's parseJson runs on the IO thread; any exception it throws is reported as onError
     * with code 0, just like a network failure.
     */
    @Override
    public <T> void resultCustomBean(final CustomBeanCallback<T> callback) {
        if (callback == null) {
            return;
        }

        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    T temp = null;
                    // parseJson is called only for code 1, so the caller's parser never sees error
                    // text.
                    if (pair.first == 1) {
                        temp = callback.parseJson(pair.second);
                    }
                    final T finalBean = temp;
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                // 请求成功
                                if (pair.first == 1) {
                                    callback.resultBean(finalBean);
                                } else {
                                    // 请求失败
                                    callback.onError(pair.first, pair.second);
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                callback.onError(0, e.toString());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Same flow as resultCustomBean, but for a list; a null list returned by parseJson is passed
     * on unchanged to resultBeanList.
     */
    @Override
    public <T> void resultCustomList(final CustomListCallback<T> callback) {
        if (callback == null) {
            return;
        }

        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    List<T> temp = null;
                    if (pair.first == 1) {
                        temp = callback.parseJson(pair.second);
                    }
                    final List<T> finalDatas = temp;
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                // 请求成功
                                if (pair.first == 1) {
                                    callback.resultBeanList(finalDatas);
                                } else {
                                    // 请求失败
                                    callback.onError(pair.first, pair.second);
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                callback.onError(0, e.toString());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * fastjson maps the success text onto beanClass. With a JsonStyle set, that text is the data
     * field, e.g. {"status":"succeed","data":{"x":1}} yields a bean built from {"x":1}.
     */
    @Override
    public <T> void resultBean(final Class<T> beanClass, final BeanCallback<T> callback) {
        if (callback == null) {
            return;
        }

        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    T temp = null;
                    if (pair.first == 1) {
                        temp = JSON.parseObject(pair.second, beanClass);
                    }
                    final T finalBean = temp;
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                // 请求成功
                                if (pair.first == 1) {
                                    callback.resultBean(finalBean);
                                } else {
                                    // 请求失败
                                    callback.onError(pair.first, pair.second);
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                callback.onError(0, e.toString());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Expects the success text to be a JSON array whose items map onto beanClass; any exception
     * from parsing reaches onError with code 0.
     */
    @Override
    public <T> void resultList(final Class<T> beanClass, final ListCallback<T> callback) {
        if (callback == null) {
            return;
        }

        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final Pair<Integer, String> pair = execute();
                    List<T> temp = null;
                    if (pair.first == 1) {
                        temp = JSON.parseArray(pair.second, beanClass);
                    }
                    final List<T> finalDatas = temp;
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                // 请求成功
                                if (pair.first == 1) {
                                    callback.resultBeanList(finalDatas);
                                } else {
                                    // 请求失败
                                    callback.onError(pair.first, pair.second);
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    ThreadManager.getInstance().toMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy) {
                                callback.onError(0, e.toString());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Must be set before any result method runs, because isConnect() reads it directly; each
     * NetHelper.bindLifecycel overload sets it on the handle it returns.
     */
    public HttpHandle setConnectiveManager(ConnectivityManager connectiveManager) {
        this.connManager = connectiveManager;
        return this;
    }

    /**
     * Reports offline when there is no active network or the active one is not yet connected.
     */
    private boolean isConnect() {
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // 注册退出生命周期监听
    private void setStopCallback(StopCallback stopCallback) {
        this.stopCallback = stopCallback;
    }


    /**
     * 生命周期管理
     */
    private interface StopCallback {
        void stop();
    }

    /**
     * Runs synchronously on the calling thread and returns a (code, text) pair. Offline gives -3
     * with a message. An HTTP failure other than 400 or 404 gives its status and body. A failed
     * JsonStyle status check gives -1 with the message field, and success gives 1 with the data.
     * An IOException from the call propagates to the result method's catch.
     */
    private Pair<Integer, String> execute() throws IOException {
        final Call call;
        Request request;
        // Offline requests never reach OkHttp: a "no_network" broadcast goes out when an
        // application context exists, and the result is code -3.
        if (!isConnect()) { // 判断是否有网络
            Context context = WeiLvApplication.getApplication();
            if (context != null) {
                BroadcastManagerUtils.getInstance(context).sendBroadcast("no_network");
            }
            String value = "手机网络没有打开!";
            return Pair.create(-3, value);
        }
        String para = encodeParameters(parameters);
        // These headers go on every method; their values are read from RequestData and the cached
        // user id at send time.
        Request.Builder headBuilder = new Request.Builder()
                .header("Timestamp", RequestData.getTimestamp())
                .header("Token", RequestData.getToken())
                .header("Access_token", RequestData.getAccessToken())
                .header("Uid", UserInfoCache.getUserBaseInfo(WeiLvApplication.getApplication(), "id"))
                .header("Uuid", RequestData.Uuid);
        // POST and DELETE send the encoded parameters as a form body, while GET appends them to
        // the URL.
        if (requestMethod == post) {
            RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), para);
            request = headBuilder
                    .url(url)
                    .post(body)
                    .build();
        } else if (requestMethod == get) {
            // e.g. a url ending in /list with parameters {page=2} becomes .../list?page=2.
            url = url + "?" + para;
            request = headBuilder
                    .url(url)
                    .build();
        } else {
            RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), para);
            request = headBuilder
                    .url(url)
                    .delete(body)
                    .build();

        }
        call = client.newCall(request);
        // Registered only once the Call exists; on a fresh handle, stop() before this point finds
        // stopCallback null and does nothing.
        setStopCallback(new StopCallback() {
            @Override
            public void stop() {
                // isDestroy is set only while this call is still live. Cancelling makes the
                // blocked execute() throw IOException, and the result method's catch then skips
                // delivery because isDestroy is true.
                if (call != null && !call.isCanceled()) {
                    isDestroy = true;
                    call.cancel();
                }
            }
        });
        Response response = call.execute();
        // The body is read fully before the status is checked, so error bodies are available as
        // the error text.
        String result = response.body().string();
        int responseCode = response.code();
        // When logging is on, result is trimmed and, if it looks like a JSON object or array,
        // replaced by org.json's re-serialised form. That altered text is also what later code
        // parses and returns, not just what is logged; a parse failure falls back to the trimmed
        // text.
        if (printConnectData) {
            result = result.trim();
            String temp = result;
            try {
                if (result.startsWith("{") && result.endsWith("}")) {
                    org.json.JSONObject object = new org.json.JSONObject(result);
                    result = object.toString();
                } else if (result.startsWith("[") && result.endsWith("]")) {
                    JSONArray arr = new JSONArray(result);
                    result = arr.toString();
                }
            } catch (Exception e) {
                result = temp;
            }
            printLog("服务器响应码:", Integer.toString(response.code()));
            printLog("服务器返回结果:", result);
        }
        Pair<Integer, String> pair;
        // 400 and 404 take the same path as success codes. e.g. a 500 gives (500, body), while a
        // 404 with no JsonStyle gives (1, body), and with a JsonStyle its body is parsed for
        // status and message.
        if (!response.isSuccessful() && responseCode != 404 && responseCode != 400) {
            pair = Pair.create(responseCode, result);
        } else {
            if (style != null) { // 包含 statusKey 等
                // A body that is not a JSON object makes this line or the next throw, and it is
                // reported as code 0.
                JSONObject object = JSON.parseObject(result);
                String status = object.getString(style.statusKey);
                boolean netError = true; // 请求api成功，但是返回的结果不正常
                // Any single match means success, and a numeric status such as 1 is compared as
                // the string "1". With an empty statusRightValue, every response counts as an
                // error.
                for (String value : style.statusRightValue) { // statusRightValue 可以是   success=1 or "ok" 等
                    if (value.equals(status)) { // 计算正确结果
                        netError = false;
                    }
                }
                if (netError) {
                    // The error text comes from messageKey; if that key is absent, the message is
                    // null.
                    pair = Pair.create(-1, object.getString(style.messageKey));
                } else {
                    // If dataKey is absent, fastjson's getString returns null, so success is
                    // delivered with null text; the empty default survives only if getString
                    // throws. e.g. {"status":"succeed","data":{"x":1}} gives (1, "{\"x\":1}").
                    String dataJson = "";
                    try {
                        dataJson = object.getString(style.dataKey);
                    } catch (Exception e) {
                    }
                    pair = Pair.create(1, dataJson);
                }
            } else {
                pair = Pair.create(1, result);
            }
        }
        return pair;
    }

    /**
     * Returns "" for a null or empty map. Keys and values are trimmed and URL-encoded as UTF-8,
     * and pairs with an empty key or value are dropped. e.g. {" a b ":"x&y", "c":""} gives
     * "a+b=x%26y".
     */
    private String encodeParameters(ArrayMap<String, String> params) throws UnsupportedEncodingException {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue()) && !TextUtils.isEmpty(entry.getKey())) {
                encodedParams.append(URLEncoder.encode(entry.getKey().trim(), "UTF-8"));
                encodedParams.append('=');
                String value = entry.getValue().trim();
                encodedParams.append(URLEncoder.encode(value, "UTF-8"));
                encodedParams.append('&');
            }
        }
        // Removes the '&' left after the last pair.
        if (encodedParams.length() > 0) {
            encodedParams.deleteCharAt(encodedParams.length() - 1);
        }
        String encryParameter = encodedParams.toString();
        if (printConnectData) {
            // Logs the decoded text; the request itself carries the encoded form.
            printLog("网络请求参数:", URLDecoder.decode(encryParameter, "UTF-8"));
        }
        return encryParameter;
    }

    // post
    @Override
    public NetConfig post(String url) {
        this.url = url;
        requestMethod = post;
        return this;
    }

    // get
    @Override
    public NetConfig get(String url) {
        this.url = url;
        requestMethod = get;
        return this;
    }

    // delete
    @Override
    public NetConfig delete(String url) {
        this.url = url;
        this.requestMethod = delete;
        return this;
    }

    /**
     * The action fills the map this handle already holds, adding to whatever is there.
     */
    @Override
    public NetProcess addParameters(Action1<ArrayMap<String, String>> action1) {
        action1.call(parameters);
        return this;
    }

    /**
     * Replaces the map outright, and the handle keeps the caller's reference, so later changes
     * made by the caller before the request runs are sent too. A null map is read as no parameters
     * by encodeParameters.
     */
    @Override
    public NetProcess setParameters(ArrayMap<String, String> parameters) {
        this.parameters = parameters;
        return this;
    }

    /**
     * Called from NetHelper's destroy listener; it does nothing until execute() has registered a
     * call.
     */
    public void stop() {
        if (stopCallback != null) {
            stopCallback.stop();
        }
    }


    /**
     * Built on the first HttpHandle construction, so WeiLvApplication.getApplication() must return
     * a context by then for the cache directory. It holds a 50 MB response cache, the
     * MemoryCookieJar and the ServerSetting interceptor, and all handles share it.
     */
    private static class OkHttpClientHolder {
        private static final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)  //连接超时
                .writeTimeout(10, TimeUnit.SECONDS)    //写入超时
                .readTimeout(30, TimeUnit.SECONDS)     //读取返回信息超时
                .addInterceptor(ServerSetting.INTERCEPTOR)
                .cache(new Cache(new File(WeiLvApplication.getApplication().getCacheDir(), "HttpResponseCache"), 50 * 1024 * 1024)) //设置缓存
                .cookieJar(new MemoryCookieJar())
                .build();
    }


}
