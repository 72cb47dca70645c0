/*
 * Compound view that inflates R.layout.view_submit_edittext into itself and exposes the EditText
 * and the button from it. Callers read the typed text through getEditText and handle sending
 * through setButtonOnClickListener.
 */
package com.meltavel.view.layout.relative;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.meltavel.activity.R;

/**
 * Reply box: an EditText with a send button (id R.id.button, which NeighbourInfoActivity.onClick
 * switches on) on its right.
 */
public class SubmitEditText extends RelativeLayout {

	private EditText mEditText;
	private Button mButton;

	public SubmitEditText(Context context) {
		super(context);
		init(context);
	}

	public SubmitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot true adds the layout's views as children of this RelativeLayout, so
		// findViewById finds them right after.
		LayoutInflater.from(context).inflate(R.layout.view_submit_edittext, this, true);
		mEditText = (EditText) findViewById(R.id.edittext_submit);
		mButton = (Button) findViewById(R.id.button);
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * Listener of the send button.
	 */
	public void setButtonOnClickListener(View.OnClickListener listener) {
		// Replaces any earlier listener; the button exists from construction onward.
		mButton.setOnClickListener(listener);
	}
}
