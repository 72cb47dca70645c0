/*
 * Builds and shows the app's message dialogs. Builder collects a title, a message, an optional
 * content view and up to three button texts with listeners. create() inflates
 * R.layout.custom_dialog, hides every part that was not set, and wires each button either to its
 * listener or to a plain dismiss. Each static showBuilder* helper fills a Builder with defaults
 * taken from string resources and passes it to show(), which creates and displays the dialog at
 * once. The helpers return the dialog so callers can dismiss it later; it stays cancelable unless
 * a helper or the caller turns that off.
 */
package com.meltavel.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.activity.R;
import com.meltavel.activity.login.HouVerifyCheckActivity;
import com.meltavel.common.listener.onclick.OnClickFinishListener;
import com.meltavel.data.User;
import com.meltavel.enums.RegisterAndHouse;
import com.meltavel.util.CloseUtil;
import com.meltavel.util.DateUtil;
import com.meltavel.util.DisplayUtil;
import com.meltavel.util.SharedUtil;

/**
 * Message dialog with a title, a message (or a custom content view) and up to three buttons.
 * <p>
 * A button given a listener does not dismiss the dialog by itself: the listener decides (the
 * app's listeners call {@link CloseUtil#dismiss(DialogInterface)} themselves, and some keep the
 * dialog open on purpose). A button without a listener just dismisses the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects the parts of a dialog; create() builds the views.
	 */
	public static class Builder {

		/**
		 * Used for inflating, for reading string resources and as the context of the created
		 * dialog.
		 */
		private Context mContext;
		private String mTitle;
		private String mMessage;
		/**
		 * -1 means keep the gravity set in the layout; create() only calls setGravity for other
		 * values.
		 */
		private int mMessageGravity = -1;
		private View mContentView;
		private String mPositiveText;
		private OnClickListener mPositiveListener;
		private String mNegativeText;
		private OnClickListener mNegativeListener;
		private String mNeutralText;
		private OnClickListener mNeutralListener;
		/**
		 * Passed to Dialog.setCancelable in create(); false stops the back key from closing the
		 * dialog.
		 */
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int titleId) {
			return setTitle(mContext.getString(titleId));
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		Builder setMessageGravity(int gravity) {
			mMessageGravity = gravity;
			return this;
		}

		public Builder setContentView(View view) {
			mContentView = view;
			return this;
		}

		public Builder setPositiveButton(int textId, OnClickListener listener) {
			return setPositiveButton(mContext.getString(textId), listener);
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, OnClickListener listener) {
			return setNegativeButton(mContext.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		Builder setNeutralButton(String text, OnClickListener listener) {
			mNeutralText = text;
			mNeutralListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		/**
		 * Each call builds a new CustomDialog and view tree from the current fields, so one
		 * Builder can create several dialogs. A content view can be shown by only one of them at a
		 * time, because each create() moves it into the newest dialog.
		 */
		@SuppressLint("InflateParams")
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mContext);
			// Android requires window features to be requested before setContentView. Dropping the
			// platform title bar leaves only the layout's own title view.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);

			LinearLayout layoutDialog = (LinearLayout) view.findViewById(R.id.layout_dialog);
			// The minimum width keeps a short message from producing a narrow dialog.
			layoutDialog.setMinimumWidth(DisplayUtil.getWidthPercent(4.0d / 5));

			TextView title = (TextView) view.findViewById(R.id.dialog_title);
			// The title is hidden for both null and empty text, unlike the message below.
			if (TextUtils.isEmpty(mTitle)) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(mTitle);
			}

			TextView message = (TextView) view.findViewById(R.id.dialog_message);
			// Only null hides the message area; an empty string leaves an empty scrolling area in
			// place.
			if (mMessage == null) {
				view.findViewById(R.id.dialog_message_scroll).setVisibility(View.GONE);
			} else {
				message.setText(mMessage);
				if (mMessageGravity != -1) {
					message.setGravity(mMessageGravity);
				}
			}

			FrameLayout content = (FrameLayout) view.findViewById(R.id.dialog_content);
			if (mContentView == null) {
				content.setVisibility(View.GONE);
			} else {
				// A view can have only one parent, and addView throws if the view is still
				// attached elsewhere, for example to a dialog created earlier from the same
				// Builder.
				if (mContentView.getParent() instanceof ViewGroup) {
					((ViewGroup) mContentView.getParent()).removeView(mContentView);
				}
				content.addView(mContentView);
			}

			// The compound |= always evaluates its right side, so every button is set up or hidden
			// even after one was found. For example, with only a negative text the calls return
			// false, false, true, so any ends true and the button row stays.
			boolean any = false;
			any |= initButton(dialog, (Button) view.findViewById(R.id.dialog_button_positive),
					mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			any |= initButton(dialog, (Button) view.findViewById(R.id.dialog_button_neutral),
					mNeutralText, mNeutralListener, DialogInterface.BUTTON_NEUTRAL);
			any |= initButton(dialog, (Button) view.findViewById(R.id.dialog_button_negative),
					mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			// With no button texts the whole button bar is hidden, so no empty strip is left under
			// the content.
			if (!any) {
				view.findViewById(R.id.layout_dialog_buttons).setVisibility(View.GONE);
			}

			dialog.setContentView(view);
			dialog.setCancelable(mCancelable);
			return dialog;
		}

		/**
		 * Hides the button when it has no text. Returns whether the button is shown.
		 */
		private boolean initButton(final CustomDialog dialog, Button button, String text,
				final OnClickListener listener, final int which) {
			// The text alone decides visibility. A listener without text is ignored, and a text
			// without a listener gives a button that only dismisses.
			if (text == null) {
				button.setVisibility(View.GONE);
				return false;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The dialog stays open unless the listener dismisses it.
						listener.onClick(dialog, which);
					} else {
						CloseUtil.dismiss(dialog);
					}
				}
			});
			return true;
		}
	}

	/**************************************** 一个按钮 ****************************************/

	public static Dialog showBuilderOne(Context context, int messageId) {
		// Each overload fills in one default and delegates, ending in the four-argument form with
		// a single positive button.
		return showBuilderOne(context, context.getString(messageId));
	}

	public static Dialog showBuilderOne(Context context, String message) {
		// The title defaults to the R.string.tishi resource.
		return showBuilderOne(context, context.getString(R.string.tishi), message);
	}

	public static Dialog showBuilderOne(Context context, String title, String message) {
		// With a null listener the single button only dismisses the dialog.
		return showBuilderOne(context, title, message, context.getString(R.string.queding), null);
	}

	public static Dialog showBuilderOne(Context context, String title, String message, String buttonText,
			OnClickListener listener) {
		return show(new Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, listener));
	}

	/**************************************** 确认、取消 ****************************************/

	public static Dialog showBuilderTwo(Context context, String message, OnClickListener positive) {
		// The positive button gets the given listener; the negative button, with R.string.quxiao
		// text and no listener, only dismisses.
		return showBuilderTwo(context, context.getString(R.string.tishi), message, positive);
	}

	public static Dialog showBuilderTwo(Context context, String title, String message, OnClickListener positive) {
		return showBuilderTwo(context, title, message, context.getString(R.string.queding), positive);
	}

	public static Dialog showBuilderTwo(Context context, String title, String message, String positiveText,
			OnClickListener positive) {
		return show(new Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positive)
				.setNegativeButton(context.getString(R.string.quxiao), null));
	}

	/**************************************** 不可用返回键关闭 ****************************************/

	public static Dialog showBuilderCancelable(Context context, String title, String message, String positiveText,
			OnClickListener positive) {
		// Same two buttons as showBuilderTwo, but with setCancelable(false), so only a button can
		// close the dialog.
		return showBuilderCancelable(context, title, message, positiveText, positive,
				context.getString(R.string.quxiao), null);
	}

	public static Dialog showBuilderCancelable(Context context, String title, String message, String positiveText,
			OnClickListener positive, String negativeText, OnClickListener negative) {
		return show(new Builder(context).setCancelable(false).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative));
	}

	/**
	 * One button and not cancelable, so the user must press it. With a listener, the dialog closes
	 * only if that listener dismisses it.
	 */
	public static Dialog showBuilderCancelableOne(Context context, String message, OnClickListener listener) {
		return showBuilderCancelableOne(context, context.getString(R.string.tishi), message,
				context.getString(R.string.queding), listener);
	}

	public static Dialog showBuilderCancelableOne(Context context, String title, String message) {
		return showBuilderCancelableOne(context, title, message, context.getString(R.string.queding), null);
	}

	public static Dialog showBuilderCancelableOne(Context context, String title, String message, String buttonText,
			OnClickListener listener) {
		return show(new Builder(context).setCancelable(false).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, listener));
	}

	/**
	 * The only button finishes the activity.
	 */
	public static Dialog showBuilderCancelableOneFinish(Activity activity, String message) {
		// OnClickFinishListener receives the activity; what it does on click is defined in that
		// class.
		return showBuilderCancelableOne(activity, message, new OnClickFinishListener(activity));
	}

	/**
	 * The only button sets RESULT_OK and finishes the activity.
	 */
	public static Dialog showBuilderCancelableOneFinishResult(final Activity activity, String message) {
		return showBuilderCancelableOne(activity, message, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If DateUtil.isFastDoubleClick returns true or the activity is already finishing,
				// the click does nothing and the dialog stays open.
				if (!DateUtil.isFastDoubleClick() && !activity.isFinishing()) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
					CloseUtil.dismiss(dialog);
				}
			}
		});
	}

	/**************************************** 通用 ****************************************/

	/**
	 * @param message may be null, then only the title and the buttons are shown
	 * @param gravity gravity of the message text (e.g. Gravity.LEFT or Gravity.CENTER)
	 * @param negative may be null: the button then just dismisses the dialog
	 */
	public static Dialog showBuilder(Context context, boolean cancelable, String title, String message, int gravity,
			String positiveText, OnClickListener positive, String negativeText, OnClickListener negative) {
		// A null neutral text hides the neutral button through initButton.
		return showBuilder(context, cancelable, title, message, gravity, positiveText, positive, negativeText,
				negative, null, null);
	}

	/**
	 * Three-button variant; the neutral button sits between the negative and the positive one.
	 */
	public static Dialog showBuilder(Context context, boolean cancelable, String title, String message, int gravity,
			String positiveText, OnClickListener positive, String negativeText, OnClickListener negative,
			String neutralText, OnClickListener neutral) {
		// gravity reaches setMessageGravity, so passing -1 keeps the layout's gravity.
		return show(new Builder(context).setCancelable(cancelable).setTitle(title).setMessage(message)
				.setMessageGravity(gravity).setPositiveButton(positiveText, positive)
				.setNegativeButton(negativeText, negative).setNeutralButton(neutralText, neutral));
	}

	/**
	 * Shows the full text of a (possibly truncated) TextView; any other view without a parent is
	 * shown as the dialog content.
	 */
	public static Dialog showBuilderInfo(Context context, View view) {
		// No title is set, so the title view is hidden. A non-TextView that already has a parent
		// sets neither a message nor content, leaving only the button.
		Builder builder = new Builder(context).setPositiveButton(context.getString(R.string.queding), null);
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// A TextView with empty text still gets a message area, since only a null message
			// hides it.
			builder.setMessage(text == null ? "" : text.toString());
		} else if (view != null && view.getParent() == null) {
			// A view that already has a parent is left where it is rather than being moved out of
			// its screen.
			builder.setContentView(view);
		}
		return show(builder);
	}

	/**
	 * Tells a user whose house is not verified yet to verify it, with a button leading to the
	 * verification screen.
	 */
	public static Dialog showBuilderVerify(final Context context) {
		return show(new Builder(context).setTitle(context.getString(R.string.tishi))
				.setMessage("您的房屋信息尚未验证，验证后才能使用该功能，是否前往验证？")
				.setPositiveButton("前往验证", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A fast repeat click returns before anything runs, and the dialog stays
						// open.
						if (DateUtil.isFastDoubleClick()) {
							return;
						}
						// Fields of the stored user are passed to the verification screen as
						// extras, together with the flag and type values.
						User user = SharedUtil.getUser(context);
						Intent intent = new Intent(context, HouVerifyCheckActivity.class);
						intent.putExtra("flag", true);
						intent.putExtra("type", RegisterAndHouse.HOUSECHECK);
						intent.putExtra("sect_name", user.getSect_name());
						intent.putExtra("hou_addr", user.getHou_addr());
						// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
						// a context that is not an Activity.
						if (!(context instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
						CloseUtil.dismiss(dialog);
					}
				}).setNegativeButton(context.getString(R.string.quxiao), null));
	}

	/**
	 * The dialog is shown immediately, so the context must be one that can host a dialog window,
	 * normally an Activity.
	 */
	private static Dialog show(Builder builder) {
		CustomDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
