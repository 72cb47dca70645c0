/*
 * Base activity that runs a fixed setup order in onCreate: it hides the title bar, registers with
 * the application, calls initGetIntent, sets the subclass layout, injects annotated views, then
 * calls initView and initData. onDestroy removes it from the application again.
 */
package com.meltavel.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.lidroid.xutils.ViewUtils;
import com.meltavel.base.BaseApplication;
import com.meltavel.data.User;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;

public abstract class Base2Activity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ((BaseApplication) getApplication()).addActivity(this);

        initGetIntent();

        setContentView(initContentView());

        // This runs after setContentView so the views it binds exist, and before initView so
        // subclasses can use them.
        ViewUtils.inject(this);

        initView();
        initData();
    }

    public abstract int initContentView();


    protected void initGetIntent() {
    }

    public abstract void initView();

    public abstract void initData();

    /**
     * The user counts as a visitor when ObjectUtil reports the stored user's au_id as empty.
     */
    protected boolean isVisitor() {
        User user = SharedUtil.getUser(this);
        return ObjectUtil.isEmpty(user.getAu_id());
    }

    //防止快速点击两次
    protected boolean isFastDoubleClick() {
        return DateUtil.isFastDoubleClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BaseApplication) getApplication()).removeActivity(this);
    }

}
