/*
 * Bottom-anchored, full-width comment input dialog that opens the soft keyboard when it is
 * created. A TextWatcher on the edit box rejects any insertion containing emoji by restoring the
 * text saved just before the change. Otherwise the watcher shows how many of 140 characters
 * remain. The submit button hands the current text to the listener given to setListener, and
 * cancel dismisses the dialog. The listener is read only on click, so it may be set before or
 * after the dialog is shown.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.product.R;

public class CommentDialog extends AlertDialog {
    private OnClickListener mListener;
    private Context mContext;

    private TextView change_text_num;
    private EditText contentEdit;
    /**
     * Shared flag that onTextChanged sets and that beforeTextChanged and afterTextChanged read for
     * the same edit.
     */
    private boolean isEmoji=false;

    public CommentDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_dialog);
        setCanceledOnTouchOutside(true);
        final Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.GeneralDialogAnimation);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//允许输入法与窗口交互
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //自动弹出软键盘
            final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the keyboard, so it opens if it was hidden when the dialog is created.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            WindowManager windowManager = window.getWindowManager();
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            // Stretches the dialog to the full screen width in pixels, for example 1080 on a
            // 1080-pixel-wide display.
            lp.width = dm.widthPixels;
            window.setAttributes(lp);
            // Views and the watcher are bound only inside this branch, so the fields the watcher
            // uses are assigned before any text change.
            initView();
        }
    }
    private TextWatcher contentTextWatcher = new TextWatcher() {
        private String tmp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // before == 0 means a pure insertion, and the text from the insert point to the end is
            // scanned. A deletion or replacement clears the flag.
            if (before == 0) {
                CharSequence input = s.subSequence(start, s.length());
                isEmoji = StringUtils.containsEmoji(input.toString());

            } else {
                isEmoji = false;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The snapshot is taken only while no emoji is pending, so it holds the last accepted
            // text.
            if (isEmoji == false) {
                tmp = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isEmoji == true) {
                // Restoring the snapshot fires this watcher again, and that replacement has a
                // nonzero before count, so isEmoji resets to false.
                contentEdit.setText(tmp);
                contentEdit.setSelection(tmp.length());
                contentEdit.invalidate();
                Toast.makeText(mContext.getApplicationContext(), "不支持表情输入", Toast.LENGTH_SHORT).show();

            } else {
                int num = s.length();
                // For example, 25 characters shows 115 remaining, and above 140 the label keeps
                // its last value.
                if (num <= 140) {
                    int remaining = 140 - num;
                    change_text_num.setText("还可以输入" + remaining + "字");
                    change_text_num.setTextColor(Color.BLACK);
                }


            }

        }
    };
    private void initView() {
        ImageView cancle = findViewById(R.id.cancle);
        ImageView send = findViewById(R.id.submit);
        contentEdit = findViewById(R.id.comment_edit);
        change_text_num = findViewById(R.id.change_text_num);
        contentEdit.addTextChangedListener(contentTextWatcher);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog.this.dismiss();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The dialog stays open after submit, and with no listener set the click does
                    // nothing.
                    mListener.onSubmitClick(contentEdit.getText().toString());
                }
            }
        });
    }

    public void setListener(OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the raw text of the edit box, which may be empty.
     */
    public interface OnClickListener {
        void onSubmitClick(String content);
    }

}
