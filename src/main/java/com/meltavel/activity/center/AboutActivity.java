/*
 * Shows the about screen. It inflates the about layout into the base activity's container, sets
 * the title, centres a square icon near the top and displays the app's version string.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.VerUpdate;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {
    @ViewInject(R.id.imageview)
    private ImageView mImageView;
    @ViewInject(R.id.textview_version)
    private TextView mTextVer;

    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        super.initView();
        View view = getLayoutInflater().inflate(R.layout.activity_center_set_about, null);
        mLinearLayout.addView(view);
        // Injection runs after addView so that the annotated fields can find their views in the
        // activity's hierarchy.
        ViewUtils.inject(this);

    }

    @Override
    protected void initSet() {
        super.initSet();
        setTitleMessage(R.string.guanyuwomen);
        mLinearLayout.setBackgroundResource(android.R.color.white);
        // The icon is a square whose side is the width returned by getWidthPercent(0.25), with the
        // screen margin above it.
        int width = DisplayUtil.getWidthPercent(0.25);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.topMargin = getDimensionInt(R.dimen.margin_screen);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mImageView.setLayoutParams(params);

        String version = VerUpdate.getVerName(this);
        // When no version name is found, the text falls back to the version format filled with
        // "1.0".
        if (ObjectUtil.isEmpty(version)) {
            version = getString(R.string.version, "1.0");
        } else {
            version = getString(R.string.version, version);
        }
        mTextVer.setText(version);
    }

}
