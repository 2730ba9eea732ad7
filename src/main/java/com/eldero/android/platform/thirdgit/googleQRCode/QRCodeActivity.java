package com.eldero.android.platform.thirdgit.googleQRCode;

import android.content.Intent;
import android.net.Uri;

import com.eldero.android.platform.R;
import com.eldero.android.platform.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Collections;

/**
 * 二维码扫描：相机取景识别一个二维码，网址交给浏览器打开，其他内容显示在取景框下；相机打不开时提示
 */
public class QRCodeActivity extends BaseActivity {
    private DecoratedBarcodeView barcodeView;

    @Override
    protected int getContentViewId() {
        return R.layout.light_qrcode_activity;
    }

    @Override
    protected void initView() {
        // topTitleTv is found by BaseActivity, so this layout must contain top_title_tv.
        topTitleTv.setText(R.string.light_qrcode_title);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.qrcode_scanner);
        // Limits decoding to QR codes, so other barcode formats are not recognised.
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        barcodeView.setStatusText(getString(R.string.light_qrcode_hint));
        barcodeView.getBarcodeView().addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewSized() {
            }

            @Override
            public void previewStarted() {
            }

            @Override
            public void previewStopped() {
            }

            @Override
            public void cameraError(Exception error) {
                // A camera failure is shown in place of the scan hint; the other state callbacks
                // need no action.
                barcodeView.setStatusText(getString(R.string.light_qrcode_no_camera));
            }

            @Override
            public void cameraClosed() {
            }
        });
    }

    @Override
    protected void initData() {
        // decodeSingle delivers only the first code read and then stops decoding.
        barcodeView.decodeSingle(result -> showResult(result.getText()));
    }

    private void showResult(String text) {
        if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
            finish();
        } else {
            barcodeView.setStatusText(text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void setPresenter() {
    }
}
