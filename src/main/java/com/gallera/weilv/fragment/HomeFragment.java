package com.gallera.weilv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gallera.base.BaseFragment;
import com.gallera.personalcenter.fragment.MyProductLibPage;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.ScanCodeActivity;
import com.gallera.weilv.activity.SearchActivity;
import com.gallera.weilv.activity.WebActivity;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.OnChangeListener;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener, OnChangeListener {
    private static final int SCANNIN_GREQUEST_CODE = 1;

    private RelativeLayout top_search_lay;
    private ImageView zxing;

    public MyProductLibPage libPage;
    private ArrayList<Fragment> list;
    private Fragment tourFragment;
    private Fragment crusieFragment;
    private FragmentManager manager;
    private BaseDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    public void initViews(View root1) {
        zxing = (ImageView) root1.findViewById(R.id.zxing);

        top_search_lay = (RelativeLayout) root1.findViewById(R.id.top_search_lay);

        zxing.setOnClickListener(this);
        top_search_lay.setOnClickListener(this);

        // The order tour then cruise is the order in which the fragments are passed to libPage.
        list = new ArrayList<>();
        tourFragment = new HomeTourFragment();
        crusieFragment = new HomeCruiseFragment();
        list.add(tourFragment);
        list.add(crusieFragment);
        libPage = (MyProductLibPage) root1.findViewById(R.id.myproductlib);
        libPage.setOnChangeListener(this);
        // The child fragment manager is used so that the two list pages are nested under this
        // fragment rather than added to the activity.
        manager = getChildFragmentManager();
        libPage.setManager(manager);
        libPage.setFragments(list);
    }

    @Override
    public void onChangeListener(int index) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_search_lay:
                Intent intents = new Intent(getActivity(), SearchActivity.class);
                startActivity(intents);
                break;
            case R.id.zxing:
                startScan();
                break;
        }
    }

    /**
     * 启动扫一扫
     */
    private void startScan() {
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        // ALL_CODE_TYPES accepts any barcode format, including QR codes.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setCaptureActivity(ScanCodeActivity.class);
        integrator.setPrompt(""); // 底部的提示文字
        integrator.setCameraId(0); // 前置或者后置摄像头
        integrator.setBeepEnabled(true);//是否开启声音,扫完码之后会"哔"的一声
        integrator.setBarcodeImageEnabled(true);//扫完码之后生成二维码的图片
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that do not belong to the scanner, so those
        // are ignored here.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
                resultCode, data);
        if (result != null) {
            // Null contents means the scan ended with no code, for example when the user backs
            // out, and a toast reports that the scan was cancelled.
            if (result.getContents() == null) {
                GeneralUtil.toastShowCenter(getActivity(), "扫码取消！");
            } else {
                /*
                 * 分析扫描结果的代码
                 */
                String zxcode = result.getContents();
                if (zxcode.contains("https://") || zxcode.contains("http://")) {
                    Intent intent = new Intent(getActivity(),
                            WebActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK asks Android to launch WebActivity in a new task if
                    // needed, rather than only stacking it on the current one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bund = new Bundle();
                    intent.putExtra("url", zxcode);
                    intent.putExtra("title", "注册用户");
                    intent.putExtra("back", true);
                    intent.putExtras(bund);
                    startActivity(intent);
                }
            }
        }
    }

    private void showloginDialog() {
        // The dialog is kept in a field so the confirm callback can dismiss it after opening
        // Settings.
        dialog = new BaseDialog(getActivity(), new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                // ACTION_SETTINGS opens the system settings home, where the user can grant the
                // camera permission.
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
