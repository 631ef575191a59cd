/*
 * Tints a pressed text view with the press color on touch down and restores the normal menu color
 * on release or cancel. It returns false, so the touch is not consumed and the view's click
 * listener still fires.
 */
package com.calvidor.zombiesinside;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Changes the text color of menu buttons while pressed.
 */
public final class ButtonTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ((TextView) v).setTextColor(0xFF8B0000);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((TextView) v).setTextColor(0xFFFFE4E1);
                break;
        }
        return false;
    }
}
