/*
 * Wraps two POST requests for an assistant QR code. One fetches it with form parameters and the
 * other uploads files with parameters. Both report their outcome through the single CallBack
 * method, so a caller handles success and failure in one place.
 */
package com.gallera.tour.activity.uploadercode;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;

public class QRCodeApi {
    /**
     * Receives either the response body with code 0 on success, or null with the error code from
     * the network layer on failure.
     */
    public interface CallBack{
        void call(String s,int code);
    }
    /**
     * The map is sent as request parameters as given. A null call is allowed; the result is then
     * dropped.
     */
    public static void getQRCode(Context context, final CallBack call, ArrayMap<String, String> map){
        NetHelper.bindLifecycel(context).post("https://www.tourapp.example/api/concept_travel_v5/get_assistant_qrcode")
                .setParameters(map)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String s) {
                        if(call!=null){
                            call.call(s,0);
                        }
                    }

                    @Override
                    public void onError(int code, String s) {
                        if(call!=null){
                            call.call(null,code);
                        }
                    }
                });
    }

    /**
     * Sends files and map together through setFile. The result reaches call the same way as in
     * getQRCode: body with 0, or null with the error code.
     */
    public static void uploadQRCode(Context context, final CallBack call, ArrayMap<String, String> files,ArrayMap<String, String> map){
        NetHelper.bindLifecycel(context).post("https://www.tourapp.example/api/concept_travel_v5/assistant_qrcode_upload")
                .setFile(files,map)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String s) {
                        if(call!=null){
                            call.call(s,0);
                        }
                    }

                    @Override
                    public void onError(int code, String s) {
                        if(call!=null){
                            call.call(null,code);
                        }
                    }
                });
    }
}
