/*
 * Shows one image in a pager page. newInstance stores the url in the fragment's arguments,
 * initView finds the ImageView, and initSet reads the url back and hands it to ImageLoading with
 * options built from bg_default.
 */
package com.meltavel.activity.sect;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.meltavel.activity.R;
import com.meltavel.base.fragment.BaseFragment;
import com.meltavel.function.imageloader.ImageLoading;

/**
 * One page of the AntSFBZActivity image pager: shows a single remote image full-screen.
 */
public class ImageDetailFragment extends BaseFragment {

    /**
     * Argument key written by newInstance and read by initSet.
     */
    private static final String IMAGE_URL = "url";

    private ImageView mImageView;

    /**
     * The url is kept in the arguments, so it survives the pager recreating the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_image_detail;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mImageView = (ImageView) view.findViewById(R.id.iv_image);
    }

    @Override
    protected void initSet(View view) {
        super.initSet(view);
        // Without arguments the url is null, and it is passed to ImageLoading as is.
        String url = getArguments() != null ? getArguments().getString(IMAGE_URL) : null;
        ImageLoading.ImageLoader(url, mImageView, ImageLoading.getOptions(R.drawable.bg_default));
    }
}
