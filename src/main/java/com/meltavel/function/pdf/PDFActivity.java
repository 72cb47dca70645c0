/*
 * Shows a PDF file full screen, with its path and screen title taken from the intent extras
 * "file_path" and "title", and reports the current page in the header. initView loads the document
 * from page 1 and registers this activity, so onPageChanged keeps the header text current.
 */
package com.meltavel.function.pdf;

import android.view.ViewGroup;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.meltavel.base.activity.BaseActivity;

import java.io.File;

public class PDFActivity extends BaseActivity implements OnPageChangeListener {
	@Override
	protected void initView() {
		super.initView();

		setTitleMessage(getIntent().getStringExtra("title"));

		// Any failure here is only logged, and the viewer is then not added. For example, a
		// missing "file_path" extra makes new File throw NullPointerException.
		try {
			PDFView pdfView = new PDFView(this, null);
			File file = new File(getIntent().getStringExtra("file_path"));

			pdfView.fromFile(file).defaultPage(1).onPageChange(this).load();

			mLinearLayout.addView(pdfView, new ViewGroup.LayoutParams( //
					ViewGroup.LayoutParams.MATCH_PARENT, //
					ViewGroup.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			Loge(e.toString());
		}
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		mHeaderFragment.getActionView().setText( //
				String.format("%s / %s", page, pageCount));
	}
}
