/*
 * Hides the soft keyboard using the window token of the focused view.
 */
package Utills;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utills_2 {

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// Without focus a new View is made; it is not attached to any window, so its window token
		// is null.
		if (view == null)
			view = new View(activity);
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
