/*
 * Base for fragments whose subclass builds its own root view. onCreateView gets that view from
 * loadView and lets xUtils fill the annotated fields from it. It then runs initView and initData
 * in that order and returns the view.
 */
package com.meltavel.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * Fragment twin of Base2Activity: the subclass builds its view in loadView, annotated fields are
 * injected from it, then initView and initData run.
 */
public abstract class Base2Fragment extends DebugFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = loadView(inflater, container);
        // Injection needs the view, and must precede initView so annotated fields are filled.
        ViewUtils.inject(this, view);
        initView();
        initData();
        return view;
    }

    /**
     * The returned view is both what injection searches and what the fragment shows.
     */
    public abstract View loadView(LayoutInflater inflater, @Nullable ViewGroup container);

    public abstract void initView();

    public abstract void initData();
}
