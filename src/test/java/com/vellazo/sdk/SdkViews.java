package com.vellazo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

/** The SDK screens are built in code without ids: their views are found by the text or hint they show. */
public final class SdkViews {
	private SdkViews() {
	}

	/** The first view of the type under the activity's content whose text or hint contains the words. */
	public static <T extends TextView> T find(Activity activity, Class<T> type, String words) {
		// The search starts at the activity's decor view, so views inside a dialog, which has its
		// own window, are never found here.
		return find(activity.getWindow().getDecorView(), type, words);
	}

	/**
	 * Depth first, children in order, so the first match in layout order wins. Empty words match
	 * any view of the type, because every string contains "".
	 */
	private static <T extends TextView> T find(View view, Class<T> type, String words) {
		if (type.isInstance(view)) {
			TextView text = (TextView) view;
			if (text.getText().toString().contains(words)
					|| (text.getHint() != null && text.getHint().toString().contains(words))) {
				return type.cast(view);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, words);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The message of the alert dialog shown last, or null when it is closed or has none (a progress dialog). */
	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence message = dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage();
		// An empty message counts as none, so waiting for "dialogMessage() != null" does not stop
		// at a dialog without text.
		return message == null || message.length() == 0 ? null : message.toString();
	}

	/** Presses a button of the alert dialog shown last (the dialog hands the press on through the main looper). */
	public static void pressDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// The click handler is posted to the main looper; idling runs it before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
