/*
 * Builds a date or date-time picker as an overlay. The constructor inflates the layout for the
 * activity's content frame without attaching it, fills five numeric wheels, and routes year and
 * month changes to updateDays so the day wheel always holds that month's length. show attaches the
 * view and plays an enter animation. dismiss plays the exit animation and then detaches the view,
 * with the dismissing flag blocking a second exit while the first runs. Wheel indexes map to field
 * values by offsets: year is index plus 1900, month is Calendar's zero-based month, and day is
 * index plus one.
 */
package com.meltavel.function.TimePickerView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.meltavel.activity.R;
import com.meltavel.function.TimePickerView.adapter.WheelAdapter;
import com.meltavel.function.TimePickerView.listener.OnItemSelectedListener;
import com.meltavel.function.TimePickerView.utils.PickerViewAnimateUtil;
import com.meltavel.view.wheelview.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup for picking a date (Type.YEAR_MONTH_DAY) or a date and time (Type.ALL) with one
 * wheel per field. The popup is laid over the activity's content view; the confirm button reports
 * the chosen Date to the OnTimeSelectListener and closes the popup. The context must be an
 * Activity.
 */
public class TimePickerView {

	public enum Type {
		/** year, month, day, hour, minute */
		ALL,
		/** year, month, day */
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	/**
	 * These are the year wheel bounds, 201 entries with index 0 for 1900. setTime clamps years
	 * outside them to the nearest end.
	 */
	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private final Context context;
	private final Type type;
	private final ViewGroup decorView;
	private final View rootView;
	private final View contentContainer;

	private final WheelView wvYear;
	private final WheelView wvMonth;
	private final WheelView wvDay;
	private final WheelView wvHour;
	private final WheelView wvMin;

	private OnTimeSelectListener timeSelectListener;
	private boolean cancelable;
	/** Kept for the API; the wheels stop at their first and last item either way. */
	private boolean cyclic;
	/**
	 * True while the exit animation runs, so repeated taps do not start a second exit. It is reset
	 * when the view is removed or shown again.
	 */
	private boolean dismissing;

	public TimePickerView(Context context, Type type) {
		this.context = context;
		this.type = type;
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		// The overlay goes into android.R.id.content, the frame that holds the activity's layout.
		decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
				.findViewById(android.R.id.content);
		// decorView is passed only for layout params; attachToRoot is false, so nothing is shown
		// until show adds the view.
		rootView = LayoutInflater.from(context).inflate(R.layout.view_pickerview_time, decorView, false);
		contentContainer = rootView.findViewById(R.id.pv_time_content);

		wvYear = (WheelView) rootView.findViewById(R.id.pv_time_year);
		wvMonth = (WheelView) rootView.findViewById(R.id.pv_time_month);
		wvDay = (WheelView) rootView.findViewById(R.id.pv_time_day);
		wvHour = (WheelView) rootView.findViewById(R.id.pv_time_hour);
		wvMin = (WheelView) rootView.findViewById(R.id.pv_time_min);

		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d"));
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		// The day wheel starts with 31 entries. The setTime call at the end of the constructor
		// runs updateDays, which sizes it to the current month.
		wvDay.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		wvHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wvMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		// The hidden wheels keep their adapters and positions, and getSelectedDate ignores them
		// for YEAR_MONTH_DAY.
		if (type != Type.ALL) {
			wvHour.setVisibility(View.GONE);
			wvMin.setVisibility(View.GONE);
		}

		// The number of days follows the chosen year and month.
		OnItemSelectedListener dayUpdater = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				updateDays();
			}
		};
		wvYear.setOnItemSelectedListener(dayUpdater);
		wvMonth.setOnItemSelectedListener(dayUpdater);

		rootView.findViewById(R.id.pv_time_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, confirm only closes the popup.
				if (timeSelectListener != null) {
					timeSelectListener.onTimeSelect(getSelectedDate());
				}
				dismiss();
			}
		});
		rootView.findViewById(R.id.pv_time_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A tap on the dimmed area outside the panel closes the popup only when cancelable; the
		// panel itself is clickable so taps on it do not reach here.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelable) {
					dismiss();
				}
			}
		});

		// The wheels start at the current date and time.
		setTime(new Date());
	}

	/** Moves the wheels to the given date (now when null). */
	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		// A year before START_YEAR becomes index 0, and a year after END_YEAR becomes index 200.
		int year = Math.max(START_YEAR, Math.min(END_YEAR, calendar.get(Calendar.YEAR)));
		wvYear.setCurrentItem(year - START_YEAR);
		// Calendar.MONTH is zero-based, so it is used as the wheel index directly: index 0 shows
		// 01.
		wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day wheel is resized for the new year and month before the day is set. Otherwise a
		// 31st could fall outside a shorter wheel left over from the previous month.
		updateDays();
		// DAY_OF_MONTH is one-based and the wheel index zero-based, so the 1st is index 0.
		wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		wvHour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		wvMin.setCurrentItem(calendar.get(Calendar.MINUTE));
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/** Whether a tap outside the panel closes the popup. */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void show() {
		// A second show while already attached is ignored.
		if (rootView.getParent() != null) {
			return;
		}
		dismissing = false;
		decorView.addView(rootView);
		// -1 means there is no animation resource, and the panel then appears without one.
		int anim = PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
		if (anim != -1) {
			contentContainer.startAnimation(AnimationUtils.loadAnimation(context, anim));
		}
	}

	private void dismiss() {
		if (dismissing || rootView.getParent() == null) {
			return;
		}
		dismissing = true;
		int anim = PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false);
		// With no exit animation, the view is removed at once and the flag is reset.
		if (anim == -1) {
			removeFromParent();
			return;
		}
		Animation out = AnimationUtils.loadAnimation(context, anim);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing a view while its parent is still drawing it is not allowed, so the
				// removal is posted.
				decorView.post(new Runnable() {
					@Override
					public void run() {
						removeFromParent();
					}
				});
			}
		});
		contentContainer.startAnimation(out);
	}

	private void removeFromParent() {
		decorView.removeView(rootView);
		// Clearing the flag here lets a later show and dismiss cycle run again.
		dismissing = false;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear sets the day of month to 1. Otherwise the current day, say 31, set into February
		// would roll the lenient calendar into March and report 31 days.
		calendar.clear();
		calendar.set(Calendar.YEAR, START_YEAR + wvYear.getCurrentItem());
		calendar.set(Calendar.MONTH, wvMonth.getCurrentItem());
		// Example: year index 124 with month index 1 is February of a leap year, so maxDay is 29.
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		WheelAdapter<?> adapter = wvDay.getAdapter();
		// If the length is unchanged, the adapter and selection are kept, so the wheel does not
		// jump.
		if (adapter != null && adapter.getItemsCount() == maxDay) {
			return;
		}
		int day = wvDay.getCurrentItem();
		wvDay.setAdapter(new NumericWheelAdapter(1, maxDay, "%02d"));
		// The old day is clamped into the new range: index 30 (the 31st) becomes 29 (the 30th) in
		// a 30-day month.
		wvDay.setCurrentItem(Math.min(day, maxDay - 1));
	}

	private Date getSelectedDate() {
		Calendar calendar = Calendar.getInstance();
		// Cleared so that seconds, milliseconds and any field not set below are zero and nothing
		// from the current time leaks in.
		calendar.clear();
		int hour = 0;
		int minute = 0;
		// In YEAR_MONTH_DAY the hidden wheels still hold positions, so they are skipped and the
		// result is midnight.
		if (type == Type.ALL) {
			hour = wvHour.getCurrentItem();
			minute = wvMin.getCurrentItem();
		}
		calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(),
				wvDay.getCurrentItem() + 1, hour, minute, 0);
		return calendar.getTime();
	}

	/** Integers from min to max inclusive, shown with the given format (e.g. "%02d"). */
	private static class NumericWheelAdapter implements WheelAdapter<String> {

		private final int min;
		private final int max;
		private final String format;

		NumericWheelAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive: min 1, max 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount()) {
				// An index outside the range gives null instead of a number past max.
				return null;
			}
			// Locale.US keeps ASCII digits whatever the device locale, so indexOf can parse the
			// text back.
			return String.format(java.util.Locale.US, format, min + index);
		}

		@Override
		public int indexOf(String o) {
			try {
				int value = Integer.parseInt(o);
				// This is the inverse of getItem: "07" on the 1..12 adapter parses to 7 and gives
				// index 6. Values out of range, and text that is not a number, give -1.
				return value < min || value > max ? -1 : value - min;
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}
}
