/*
 * Task-detail fragment that either takes a new rating and text or shows an existing evaluation.
 * setViewDataValue picks the mode from est_content. When est_content is empty, it shows the editor
 * and an evaluate button. Otherwise it shows the saved text, rating and time, plus the complaint
 * area and call button only for ratings below 3. A single click handler serves both modes by
 * reading the button's current label: the evaluate label opens a progress dialog and sends the
 * text and rating through TaskEvaluateInterface, and any other label starts a phone call.
 * setViewDataValue uses mView, so initView must run first.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.data.Task_list;
import com.meltavel.util.DateUtil;
import com.meltavel.util.ObjectUtil;
import com.meltavel.util.StringUtil;
import com.meltavel.view.dialog.ProgressDialog;
import com.meltavel.view.layout.relative.CustomEditText;

/**
 * 类说明：工单详情->评价Fragment
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class TaskInfoEvaluateFragment extends BaseFragment implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {
    // Holds the progress dialog opened on submit; this class never dismisses it.
    Dialog mDialog;
    private View mView;
    private CustomEditText mEditText;
    private RelativeLayout mLayoutButtonOne;
    private RatingBar mRatingBar;
    private TextView mTextButton;
    private TextView mTextContent;
    private LinearLayout mLayoutContent;
    private LinearLayout mLayoutButton;
    private TaskEvaluateInterface mTaskEvaluateInterface;

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_task_info_evaluate;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mView = view;
        mEditText = (CustomEditText) view.findViewById(R.id.et_evaluate);
        mLayoutButtonOne = (RelativeLayout) view.findViewById(R.id.layout_button_one);
        mTextButton = (TextView) view.findViewById(R.id.tv_button);
        mRatingBar = (RatingBar) view.findViewById(R.id.rb_one);
        mTextContent = (TextView) view.findViewById(R.id.tv_content);
        mLayoutContent = (LinearLayout) view.findViewById(R.id.layout_content);
        mLayoutButton = (LinearLayout) view.findViewById(R.id.layout_button);
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);

        ((TextView) view.findViewById(R.id.tv_title)).getPaint().setFakeBoldText(true);
        mEditText.getRelativeLayout().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        EditText editText = mEditText.getEditText();
        editText.setSingleLine(false);
        editText.setGravity(Gravity.LEFT | Gravity.TOP);
        // Three-line, top-left aligned input for the evaluation text.
        editText.setLines(3);
        editText.setHint(R.string.qinxiedianpingjiaba);

        mLayoutButtonOne.setOnClickListener(this);
        // The listener keeps the rating from dropping to 0.
        mRatingBar.setOnRatingBarChangeListener(this);
    }

    protected void setViewDataValue(Task_list task) {
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        String content = task.getEst_content();
        // An empty est_content means the task has not been evaluated yet, so the editor and the
        // evaluate button are shown.
        if (ObjectUtil.isEmpty(content)) {
            tv_title.setText(R.string.fabiaopingjia);
            showEvaluateContent(false);

            mRatingBar.setEnabled(true);

            mLayoutButton.setVisibility(View.VISIBLE);

            mTextButton.setText(R.string.pingjia);
            mTextButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_im, 0, 0, 0);
        } else {
            tv_title.setText(R.string.yipingjia);
            // est_lel must be an integer string, or Integer.valueOf throws; "2", for example,
            // shows two stars and the complaint area.
            int str = Integer.valueOf(task.getEst_lel());

            TextView tv_time = (TextView) mView.findViewById(R.id.tv_time);
            tv_time.setText(DateUtil.formatDateTime4(task.getGet_date(), task.getGet_time()));

            mRatingBar.setRating(str);
            mRatingBar.setEnabled(false);
            View view_complaint = mView.findViewById(R.id.layout_complaint);
            // Ratings 1 and 2 show the complaint area and the button; 3 and above hide both.
            if (str < 3) {
                view_complaint.setVisibility(View.VISIBLE);
                mLayoutButton.setVisibility(View.VISIBLE);
            } else {
                view_complaint.setVisibility(View.GONE);
                mLayoutButton.setVisibility(View.GONE);
            }

            mTextContent.setText(content);
            showEvaluateContent(true);

            // The label switches to the call text, and onClick uses that label to decide to dial
            // instead of submitting.
            mTextButton.setText(R.string.boda962121);
            mTextButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_white, 0, 0, 0);
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Hides or shows the fragment's root view as well as applying the base class behaviour.
        mView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    public void showEvaluateContent(boolean flag) {
        if (flag) {
            mLayoutContent.setVisibility(View.VISIBLE);
            mEditText.setVisibility(View.GONE);
        } else {
            mLayoutContent.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (DateUtil.isFastDoubleClick()) {
            return;
        }
        // The action is chosen by comparing the button's label with R.string.pingjia, so it always
        // follows the label set in setViewDataValue.
        String type = ((TextView) v.findViewById(R.id.tv_button)).getText().toString();
        if (StringUtil.equals(getString(R.string.pingjia), type)) {
            String content = mEditText.getEditText().getText().toString();
            // Empty text shows a toast and nothing is sent.
            if (ObjectUtil.isEmpty(content)) {
                Toast.makeText(getActivity(), R.string.qingshurupingjiaxinxi, Toast.LENGTH_SHORT).show();
                return;
            }
            // With no callback set, a tap on evaluate does nothing and no dialog appears.
            if (mTaskEvaluateInterface != null) {
                mDialog = ProgressDialog.showCancelable(getActivity());
                mTaskEvaluateInterface.post(content, mRatingBar.getRating());
            }
        } else {
            // ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:962121"));
            startActivity(intent);
        }
    }

    public void setTaskEvaluateInterface(TaskEvaluateInterface taskEvaluateInterface) {
        mTaskEvaluateInterface = taskEvaluateInterface;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A rating of 0 is raised to 1, so the lowest possible rating is 1. The resulting callback
        // with 1 changes nothing.
        if (0F == rating) {
            mRatingBar.setRating(1);
        }
    }

    public interface TaskEvaluateInterface {
        void post(String content, float lel);
    }

}
