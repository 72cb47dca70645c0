/*
 * Provides the coupon-type drop-down that CouponShoppingActivity embeds: an OptionFragment whose
 * adapter shows each Coupon_info name in a fixed-height row. Only the row at getIndex() shows the
 * end marker.
 */
package com.meltavel.activity.center;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.common.adapter.Adapter;
import com.meltavel.common.fragment.OptionFragment;
import com.meltavel.data.Coupon_info;

@SuppressLint("InflateParams")
public class CouponShoppingFragment extends OptionFragment
{
	
	@Override protected Adapter createAdapter()
	{
		return new CouponShoppingAdapter();
	}
	
	private class CouponShoppingAdapter extends Adapter
	{
		
		@Override public View getView(int position, View view, ViewGroup group)
		{
			ControlView control;
			if (view != null && view.getTag() != null) {
				control = (ControlView)view.getTag();
			} else {
				control = new ControlView();
				view = getActivity().getLayoutInflater().inflate(R.layout.activity_center_coupon_shopping_option_item, null);
				int height = getDimensionInt(R.dimen.height_common);
				// -1 is MATCH_PARENT. Every row is exactly height_common tall, which the activity
				// relies on when it sizes the fragment as rows times that height.
				view.setLayoutParams(new AbsListView.LayoutParams(-1, height));
				control.textview = (TextView)view.findViewById(R.id.textview);
				control.imageview = (ImageView)view.findViewById(R.id.imageview_end);
				view.setTag(control);
			}
			if (getIndex() == position) {
				control.imageview.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the marker's space, so the names stay aligned.
				control.imageview.setVisibility(View.INVISIBLE);
			}
			control.textview.setText(((Coupon_info)getItem(position)).getName());
			return view;
		}
		
		private class ControlView
		{
			TextView textview;
			ImageView imageview;
		}
	}
}
