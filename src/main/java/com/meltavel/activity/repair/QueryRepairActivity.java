/*
 * Lets a user check a verification code before seeing their repair orders. initView titles the
 * header and sets the phone hint on the code fragment. initData wires the query button to the
 * fragment's check. The fragment then reports back through codeSuccess or codeFail.
 */
package com.meltavel.activity.repair;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.meltavel.activity.R;
import com.meltavel.base.activity.Base2Activity;
import com.meltavel.common.fragment.HeaderFragment;
import com.meltavel.common.fragment.TestFragment;

/**
 * 查询报修单
 *
 */
public class QueryRepairActivity extends Base2Activity implements TestFragment.CodeSuccessInterface {
    /**
     * 验证并查询的按钮
     */
    @ViewInject(R.id.tv_select_repair)
    TextView tv_select;

    private HeaderFragment mHeaderFragment;

    private TestFragment mTestFragment;

    @Override
    public void initView() {
        mHeaderFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header);
        mHeaderFragment.setTitle("查询报修单");
        // The code fragment must be present in activity_query_repair, or the cast and hint call
        // below fail.
        mTestFragment = (TestFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_code);
        mTestFragment.getPhoneEditText().setHint("输入报修预留手机号码");
    }

    @Override
    public void initData() {
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the fragment to verify the entered code, and registers this activity as the
                // receiver of its result on every click.
                mTestFragment.checkCodeIsRight();
                mTestFragment.setCodeSuccessInterface(QueryRepairActivity.this);
            }
        });
    }

    @Override
    public int initContentView() {
        return R.layout.activity_query_repair;
    }

    /**
     * On a correct code, opens the user's repair list and finishes, so Back skips the verification
     * screen.
     */
    @Override
    public void codeSuccess() {
        Intent intent = new Intent(this, RepairListUserActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void codeFail() {
        // The screen stays open, so the user can correct the code and tap again.
        Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();

    }
}
