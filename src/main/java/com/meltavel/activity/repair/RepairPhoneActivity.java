/*
 * Lets the user edit a phone number and hands it back to the caller as the "phoneNum" result
 * extra. initView pre-fills the field from the "phone" extra and ties the clear button's
 * visibility to whether the field has text. Both saving from the header action and leaving with
 * Back return the number with RESULT_OK, but only when StringUtil.isMobileNO accepts it.
 */
package com.meltavel.activity.repair;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.activity.Base2Activity;
import com.meltavel.common.fragment.HeaderFragment;
import com.meltavel.util.StringUtil;

public class RepairPhoneActivity extends Base2Activity{

    private HeaderFragment mHeaderFragment;

    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.frame_clear)
    FrameLayout frame_clear;

    @Override
    public void initView() {
        initHeader();
        // initHeader has already hidden the clear button, and the watcher is attached after this
        // pre-fill. A pre-filled number therefore leaves the button hidden until the text is
        // edited.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("phone"))){
            et_phone.setText(getIntent().getStringExtra("phone"));
        }
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is shown for any non-empty text and hidden once the field is empty.
                if (s.length() > 0) {
                    frame_clear.setVisibility(View.VISIBLE);
                } else {
                    frame_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initHeader() {
        mHeaderFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_header);
        mHeaderFragment.setTitle("手机号码");
        mHeaderFragment.getActionView().setText("保存");
        // Starts hidden; only the text watcher shows it again.
        frame_clear.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public int initContentView() {
        return R.layout.activity_repair_phone;
    }

    @OnClick(value = {R.id.frame_clear,R.id.tv_action})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.frame_clear:
                et_phone.setText("");
                break;
            case R.id.tv_action:
                // An invalid number keeps the screen open, puts an error on the field and sets no
                // result.
                if (!StringUtil.isMobileNO(et_phone.getText().toString())){
                    et_phone.setError("请输入有效手机号");
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("phoneNum", et_phone.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("phoneNum", et_phone.getText().toString());
        // An invalid number still finishes the screen, but no result is set. The caller gets the
        // default RESULT_CANCELED and never receives this intent.
        if (StringUtil.isMobileNO(et_phone.getText().toString())) {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

}
