/*
 * hide acts only on press events. When the focused view is an EditText and the touch falls outside
 * its visible rectangle, it passes that field's window token to HideSoftInput.
 */
package com.product.changephone.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard, also when a touch lands outside the focused text field.
 */
public class HideKeyBroadUtils {

    public static void hide(Activity activity, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) return;
        View focus = activity.getCurrentFocus();
        if (focus instanceof EditText) {
            Rect bounds = new Rect();
            focus.getGlobalVisibleRect(bounds);
            // A press on the field itself keeps the keyboard open.
            if (!bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                HideSoftInput(activity, focus.getWindowToken());
            }
        }
    }

    public static void HideSoftInput(Context context, IBinder token) {
        // A null token, as from a view that is not attached, does nothing.
        if (token == null) return;
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
        manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
