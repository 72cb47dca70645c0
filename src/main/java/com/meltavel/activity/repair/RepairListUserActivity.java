/*
 * Shows the user's repair-record list screen. onCreate sets the title and adds one
 * RepairListUserFragment, given an empty status, into R.id.layout_of_view through a single
 * committed fragment transaction.
 */
package com.meltavel.activity.repair;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meltavel.activity.R;
import com.meltavel.base.activity.BaseActivity;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class RepairListUserActivity extends BaseActivity 
{
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setTitleMessage( "报修记录" );

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add( R.id.layout_of_view , new RepairListUserFragment().setStatus( "" ) );
		transaction.commit();
		
	}

}
