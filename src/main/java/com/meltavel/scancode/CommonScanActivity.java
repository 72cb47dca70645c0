/*
 * Camera scan screen that routes each decoded text by its content. ScanManager, built with
 * ALL_MODE and this activity as listener, drives the preview and calls scanResult or scanError;
 * onResume and onPause pass the lifecycle on to it. A house-code text from a role other than two
 * excluded codes is posted to the server. mHandler then reads the reply and sends the user to
 * payment, room binding or login, keeping the house id and first reply entry in fields for those
 * steps. Web addresses open WebActivity, other text opens ScanResultActivity, and a gallery image
 * can be scanned through onActivityResult.
 */
package com.meltavel.scancode;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.activity.login.LoginActivity;
import com.meltavel.activity.pay.PayActivity;
import com.meltavel.activity.sect.SecSetAddressActivity;
import com.meltavel.common.activity.WebActivity;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.ScanBean;
import com.meltavel.scancode.zxing.ScanListener;
import com.meltavel.scancode.zxing.ScanManager;
import com.meltavel.scancode.zxing.decode.Utils;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 全格式条码扫描界面
 */
public final class CommonScanActivity extends Activity implements ScanListener, View.OnClickListener {
    final static String TAG = "CommonScanActivity";
    ScanManager scanManager;


    SurfaceView scanPreview = null;
    View scanContainer;
    View scanCropView;
    ImageView scanLine;


    @ViewInject(R.id.common_title_TV_center)
    TextView title;

    @ViewInject(R.id.scan_hint)
    TextView scan_hint;

    @ViewInject(R.id.authorize_return)
    ImageView authorize_return;

    @ViewInject(R.id.scan_image)
    ImageView scan_image;
    @ViewInject(R.id.service_register_rescan)
    Button rescan;

    TextView qrcode_g_gallery;
    TextView qrcode_ic_back;
    TextView iv_light;

    private int scanMode;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan_code);

        // inject fills the @ViewInject fields from the layout just set. It must run before
        // initView, which uses title, scan_hint and authorize_return.
        ViewUtils.inject(this);
        initView();
    }

    void initView() {
        title.setText(R.string.scan_allcode_title);
        scan_hint.setText(R.string.scan_allcode_hint);
        Log.i(TAG, "initView");
        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        scanContainer = findViewById(R.id.capture_container);
        scanCropView = findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        qrcode_g_gallery = (TextView) findViewById(R.id.qrcode_g_gallery);
        qrcode_g_gallery.setOnClickListener(this);
        qrcode_ic_back = (TextView) findViewById(R.id.qrcode_ic_back);
        qrcode_ic_back.setOnClickListener(this);
        iv_light = (TextView) findViewById(R.id.iv_light);
        iv_light.setOnClickListener(this);
        authorize_return.setOnClickListener(this);

        // Passes ALL_MODE (0x300, the QRCODE 0x200 and BARCODE 0x100 bits together) and this
        // activity as the ScanListener that receives scanResult and scanError.
        scanManager = new ScanManager(this, scanPreview, scanContainer,
                scanCropView, scanLine,
                Constant.REQUEST_SCAN_MODE_ALL_MODE, this);

    }

    public void onResume() {
        super.onResume();
        scanManager.onResume();
    }

    public void onPause() {
        super.onPause();
        scanManager.onPause();
    }

    /**
     * House id cut from the last house-code scan; goPay sends it to PayActivity after the server
     * reply.
     */
    private String mHou_id;

    public void scanResult(Result rawResult, Bundle bundle) {

        if (!scanManager.isScanning()) {
            scan_image.setVisibility(View.VISIBLE);
        }
        scan_image.setVisibility(View.VISIBLE);
        String result = rawResult.getText().toString();
        //判断扫描有效性
        if (result.startsWith("$ewm%:") && !"APP003".equals(SharedUtil.getRoleCode(this))
                && !"APP006".equals(SharedUtil.getRoleCode(this))) {
            // Only texts with the $ewm%: prefix, from roles other than APP003 and APP006, reach
            // here. For those two roles the same text falls to the else branch and, being no web
            // address, is shown as plain text. replace drops every copy of the prefix and trim
            // cuts edge spaces, so "$ewm%:H12 " gives "H12".
            mHou_id = result.replace("$ewm%:", "").trim();
            Map<String, String> map = new LinkedHashMap<>();
            map.put("hou_id", mHou_id);
            // au_id is sent only when a user is stored, so a signed-out scan posts hou_id alone;
            // LinkedHashMap keeps hou_id first.
            if (!TextUtils.isEmpty(SharedUtil.getUser(this, "au_id"))) {
                map.put("au_id", SharedUtil.getAuId(this));

            }
            // The 2 given to NetWorkPost matches the case in mHandler that parses the reply as a
            // ScanBean.
            TaskExecutor.Execute(new NetWorkPost(this, "/v7/code/scanCodeSDO.do", mHandler, 2)
                    .setHttpPath("https://www.housing-portal.example/wyweb/appyzbx")
                    .setMapOfData(map));
        } else {
            if (result.startsWith("www.")) {
                StringBuffer sb = new StringBuffer();
                sb.append("http://");
                sb.append(result);
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "扫描结果内容");
                intent.putExtra("url", sb.toString());
                intent.putExtra("scan_code", "scan_code");
                startActivity(intent);
            } else if (result.startsWith("http://") || result.startsWith("https://")) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "扫描结果内容");
                intent.putExtra("url", result);
                intent.putExtra("scan_code", "scan_code");
                startActivity(intent);
            } else {
                // Any other text, including house codes from the excluded roles, goes to
                // ScanResultActivity as the result extra.
                Intent intent = new Intent(this, ScanResultActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
            }
        }

    }

    public void scanError(Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        // Every error is toasted first; only a message beginning with 相机 also hides the preview,
        // and a null message skips that check.
        if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
            scanPreview.setVisibility(View.INVISIBLE);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = (String) msg.obj;
            Log.i("=======>>json", json);
            switch (msg.what) {
                case 2:
                    // A network failure ("error^...") or a failure reply (message as text) is no
                    // ScanBean; it is told as a failure like flag != "1".
                    ScanBean scanBean = null;
                    try {
                        scanBean = new Gson().fromJson(json, ScanBean.class);
                    } catch (JsonSyntaxException e) {
                        Log.i("=======>>json", e.toString());
                    }
                    // Only a parsed reply with flag "1" goes on. An empty message list toasts and
                    // restarts scanning; otherwise only the first entry is used.
                    if (scanBean != null && "1".equals(scanBean.getFlag())) {
                        Log.i("=======>>json", scanBean.getMessage().size() + "");
                        if (scanBean.getMessage().size() == 0) {
                            Toast.makeText(CommonScanActivity.this, "此房屋二维码有误，请更换二维码再试!", Toast.LENGTH_SHORT).show();
                            scanManager.reScan();

                        } else {
                            // The entry is kept because goToLogin's dialog reads it later.
                            // is_belong "1" goes to payment, "0" to the bind prompt, and null or
                            // empty to the login prompt. Any other value does nothing and leaves
                            // the screen as it is.
                            mMessageBean = scanBean.getMessage().get(0);
                            String is_belong = mMessageBean.getIs_belong();
                            if ("1".equals(is_belong)) {
                                goPay();
                            } else if ("0".equals(is_belong)) {
                                showBindRoomDialog(mMessageBean);
                            } else if (TextUtils.isEmpty(is_belong)) {
                                goToLogin();
                            }
                        }

                    } else {
                        Toast.makeText(CommonScanActivity.this, "网络不好，请稍候再试！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set in mHandler before goToLogin is called. Its click listener reads this field, not a
     * parameter, so it holds the entry of the latest successful reply.
     */
    private ScanBean.MessageBean mMessageBean;


    /**
     * Request code that onActivityResult matches to a gallery pick; the gallery button passes it
     * to showPictures.
     */
    final int PHOTOREQUESTCODE = 1111;


    public void showPictures(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, and only PHOTOREQUESTCODE is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOREQUESTCODE: // 从相册取图片
                    // The path comes from the DATA column of the picked item. When that value is
                    // null, Utils.getPath resolves it from the URI instead, and ScanManager then
                    // decodes the file. An empty cursor does nothing.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(data.getData(),
                            proj, null, null, null);
                    if (cursor.moveToFirst()) {
                        int colum_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String photo_path = cursor.getString(colum_index);
                        if (photo_path == null) {
                            photo_path = Utils.getPath(getApplicationContext(),
                                    data.getData());
                        }
                        scanManager.scanningImage(photo_path);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // authorize_return and qrcode_ic_back both close the screen; iv_light toggles the light
        // through ScanManager.
        switch (v.getId()) {
            case R.id.authorize_return:
                finish();

                break;
            case R.id.iv_light:
                scanManager.switchLight();
                break;
            case R.id.qrcode_ic_back:
                finish();
                break;

            case R.id.qrcode_g_gallery:
                showPictures(PHOTOREQUESTCODE);
                break;
            default:
                break;
        }
    }


    private void goToLogin() {
        // Both buttons close this screen. The confirm button first opens LoginActivity with
        // is_scancode and the stored mMessageBean.
        CustomDialog.showBuilderCancelable(this, "提示", "未登录，无法完成支付！\n前往登录或注册？", "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CommonScanActivity.this, LoginActivity.class);
                intent.putExtra("is_scancode", true);
                intent.putExtra("message", mMessageBean);
                dialog.dismiss();
                startActivityForResult(intent, 3);
                finish();
            }
        }, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void goPay() {
        // Passes the house id from scanResult with scancode 1, finishing this screen before
        // PayActivity starts.
        Intent intent = new Intent(CommonScanActivity.this, PayActivity.class);
        intent.putExtra("hou_id", mHou_id);
        intent.putExtra("scancode", 1);
        finish();
        startActivity(intent);
    }

    private void showBindRoomDialog(final ScanBean.MessageBean messageBean) {
        // An empty error message shows the bind prompt, whose confirm opens SecSetAddressActivity
        // with the entry and finishes this screen. Otherwise the server's error text, with a fixed
        // suffix, is shown in a one-button dialog.
        if (TextUtils.isEmpty(messageBean.getError_message())) {
            CustomDialog.showBuilderCancelable(this, "提示", "亲~未绑定该房屋", "前去绑定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(CommonScanActivity.this, SecSetAddressActivity.class);
                    intent.putExtra("is_scancode_pay", true);
                    intent.putExtra("message", messageBean);
                    finish();
                    startActivity(intent);
                }
            }, "不，谢谢", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            CustomDialog.showBuilderCancelableOneFinish(this, messageBean.getError_message() + "，请删除其他房屋，绑定该房屋再试！");
        }
    }
}
