/*
 * Shows a search box for the vote screen and hands the trimmed keyword to the host activity, which
 * must implement the nested OnSearchListener. onAttach stores the host as the listener. initView
 * finds the button and the edit box, and initSet wires both to this fragment. Tapping the button
 * and pressing the keyboard's search action run the same steps: read and trim the text, call
 * onSearchCallBack, then hide the soft keyboard.
 */
package com.meltavel.activity.beatful.vote;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;

public class VoteSearchFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    private OnSearchListener onSearchListener;
    private ImageView serchBtn;
    private EditText searchEdit;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes the host the listener. A host that is not an OnSearchListener throws
        // ClassCastException here, so the null branch below only covers a null activity.
        onSearchListener = (OnSearchListener) activity;
        if (onSearchListener == null) {
            try {
                throw new Exception("宿主activity没有实现OnSearchListener接口");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected int getViewLayout() {
        return R.layout.fragment_beautyvote_search;
    }

    protected void initView(View rootView) {
        super.initView(rootView);
        serchBtn = (ImageView) rootView.findViewById(R.id.img_vote_search);
        searchEdit = (EditText) rootView.findViewById(R.id.et_vote_search);
    }

    protected void initSet(View rootView) {
        super.initSet(rootView);

        // This relies on initView having run first, since both views are looked up there.
        serchBtn.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);

    }

    @Override
    public void onClick(View v) {
        // The keyword may be an empty string, and it is passed on as is.
        String keyWord = searchEdit.getText().toString().trim();

        onSearchListener.onSearchCallBack(keyWord);
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    public interface OnSearchListener {
        public void onSearchCallBack(String keyword);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. Returning false leaves the event unconsumed, so the
        // framework's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyWord = searchEdit.getText().toString().trim();

            onSearchListener.onSearchCallBack(keyWord);
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        return false;
    }

}
