/*
 * Shows the text passed as the result extra, which CommonScanActivity sends for scans that are
 * neither a house code nor a web address, under a titled header.
 */
package com.meltavel.scancode;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.common.fragment.HeaderFragment;

/**
 * Shows the plain text of a scan result
 */
public class ScanResultActivity extends FragmentActivity {

    @ViewInject(R.id.tv_scan_result)
    TextView tv_scan_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan_result);
        ViewUtils.inject(this);

        tv_scan_result.setText(getIntent().getStringExtra("result"));

        // The layout must hold a HeaderFragment under id header; it exists once setContentView has
        // inflated the layout, so the cast and setTitle work here.
        HeaderFragment header = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header);
        header.setTitle("扫描结果内容");
    }

}
