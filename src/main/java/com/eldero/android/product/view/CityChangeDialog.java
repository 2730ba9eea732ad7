/*
 * Builds a two-button AlertDialog whose message includes the located city. The positive button
 * calls onChangeClick. The negative button and Back both cancel the dialog, so they reach
 * onCancleClick through the cancel listener. Touches outside do not close it.
 */
package com.eldero.android.product.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.eldero.android.product.R;

/**
 * Asks whether to switch the weather to the city the device was located in; Back counts as
 * cancel.
 */
public class CityChangeDialog extends AlertDialog {
    /**
     * May stay null; each button path checks it before calling.
     */
    private OnClickListener mListener;

    public CityChangeDialog(Activity activity, String city) {
        super(activity);
        setTitle(R.string.light_city_change_title);
        setMessage(activity.getString(R.string.light_city_change_message, city));
        // AlertDialog dismisses rather than cancels after a button, so this tap closes the dialog
        // without calling onCancleClick.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.light_city_change), (dialog, which) -> {
            if (mListener != null) {
                mListener.onChangeClick();
            }
        });
        // cancel() rather than dismiss(), so the cancel listener reports this tap as well.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancle), (dialog, which) -> cancel());
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> {
            if (mListener != null) {
                mListener.onCancleClick();
            }
        });
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onChangeClick();

        void onCancleClick();
    }
}
