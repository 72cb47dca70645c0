/*
 * Collects a district and a free-text address for a user and posts both to the server. Tapping the
 * district text opens a shared list picker. The chosen item comes back through mHandler, which
 * also receives the server reply. After a reply with no error shown, a confirmation dialog
 * appears. Its button either closes this screen in the house-add flow or goes back to login for
 * every other flow.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.meltavel.activity.R;
import com.meltavel.base.BaseApplication;
import com.meltavel.base.activity.BaseActivity;
import com.meltavel.common.fragment.SelectedListFragment;
import com.meltavel.common.listener.TextWatcherLength;
import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.data.App_user;
import com.meltavel.data.CodesItem;
import com.meltavel.data.SelectedListDTO;
import com.meltavel.enums.RegisterAndHouse;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.SharedUtil;
import com.meltavel.view.dialog.CustomDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class RegisterAddrActivity extends BaseActivity implements DialogInterface.OnClickListener
{
	/** 选择器 */
	protected SelectedListFragment mFragmentSelect;
	/** 地址 */
	@ViewInject(R.id.et_one)
	private EditText mEditText;
	/** 行政区数据 */
	@ViewInject(R.id.tv_one)
	private TextView mTextView;
	/** 行政区数据列表 */
	private SelectedListDTO mHpbDto;

	@Override
	protected void initView()
	{
		super.initView();
		View view = getLayoutInflater().inflate(R.layout.activity_register_addr, null);
		mLinearLayout.addView(view);
		ViewUtils.inject(this);

		// The picker fragment is added over android.R.id.content, so it sits above the whole
		// window rather than inside mLinearLayout. It is created once here, and every district tap
		// reuses it.
		mFragmentSelect = new SelectedListFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(android.R.id.content, mFragmentSelect);
		fragmentTransaction.commit();
	}

	@Override
	protected void initSet()
	{
		super.initSet();
		setTitleMessage(R.string.tijiaoshenshu);
		Button button = (Button) findViewById(R.id.btn_one);
		// The button gets one third as passed to getWidthPercent and the google height. It sits
		// right-aligned, with the edit margin above it and the screen margin on its right.
		int layoutWidth = DisplayUtil.getWidthPercent(0.3333333333333333);
		int layoutHeight = getDimensionInt(R.dimen.height_google);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
		layoutParams.topMargin = getDimensionInt(R.dimen.margin_edit);
		layoutParams.rightMargin = getDimensionInt(R.dimen.margin_screen);
		layoutParams.gravity = Gravity.RIGHT;
		button.setLayoutParams(layoutParams);

		mEditText.addTextChangedListener(new TextWatcherLength(mEditText, 512));
	}

	@OnClick(R.id.tv_one)
	public void hpbOnClick(View v)
	{
		if (isFastDoubleClick() != true)
		{
			// The picker data is built from the hpb_list array only on the first tap and reused
			// after that. mHandler is passed in, so the chosen name comes back as a message whose
			// what is R.string.quxian.
			if (mHpbDto == null)
			{
				String[] StringArray = getResources().getStringArray(R.array.hpb_list);
				mHpbDto = new SelectedListDTO(R.string.quxian, StringArray, mHandler);
			}
			mFragmentSelect.setValueAndShow(mHpbDto);
		}
	}

	@OnClick(R.id.btn_one)
	public void buttonOnClick(View v)
	{
		if (isFastDoubleClick() != true)
		{
			// The district is sent as a code, not a name. The displayed text is looked up through
			// CodesItem, and an empty result makes the user pick a district before the address is
			// even checked.
			String hpb_id = CodesItem.getCode(CodesItem.HPB_ID, mTextView.getText().toString());
			if (ObjectUtil.isEmpty(hpb_id))
			{
				CustomDialog.showBuilderOne(RegisterAddrActivity.this, R.string.qingxuanzequxian);
			} else
			{
				String ah_addr = mEditText.getText().toString();
				if (ObjectUtil.isEmpty(ah_addr))
				{
					mEditText.setError(getString(R.string.qingtianxieyudaodewenti));
				} else
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("ah_addr", ah_addr);
					map.put("hpb_id", hpb_id);
					// The account name comes from the App_user extra when the caller passed one,
					// as RegisterThreeActivity does under this same key. Otherwise the au_name
					// saved through SharedUtil is used.
					App_user app_user = (App_user) getIntent().getSerializableExtra("App_user");
					if (app_user == null)
					{
						map.put("au_name", SharedUtil.getUser(RegisterAddrActivity.this, "au_name"));
					} else
					{
						map.put("au_name", app_user.getAu_name());
					}
					NetWorkPost netWorkPost = new NetWorkPost(this, "/sect/addHouWithFailAddrSDO.do", mHandler);
					netWorkPost.setMapOfData(map);
					TaskExecutor.Execute(netWorkPost);
				}
			}
		}
	}

	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String message = (String) msg.obj;
			switch (msg.what)
			{
			// Picker result: msg.obj holds the chosen district name, which is shown unchanged in
			// mTextView and later turned into a code on submit.
			case R.string.quxian:
				mTextView.setText(message);
				break;
			// Every other message is treated as the reply to the address post. The review dialog
			// appears only when showErrorJson does not return true, and this activity is the
			// dialog's click listener.
			default:
				if (showErrorJson(message) != true)
				{
					CustomDialog.showBuilderCancelableOne(RegisterAddrActivity.this, "信息正在审核中，审核完成后将有短信提示您！", RegisterAddrActivity.this);
				}
				break;
			}
		};
	};

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (isFastDoubleClick() != true)
		{
			RegisterAndHouse type = (RegisterAndHouse) getIntent().getSerializableExtra("type");
			// For HOUSEADD, the code sets mChange and closes only this screen. For any other type,
			// the application's finish is called before LoginActivity is started.
			if (type == RegisterAndHouse.HOUSEADD)
			{
				mChange = true;
				finish();
			} else
			{
				((BaseApplication) getApplication()).finish();
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}

}
