/*
 * Shows a two-button message dialog that cannot be cancelled and forwards a tap on either button
 * to an ItemsOnClick callback. The constructor only stores the message and button texts. onCreate
 * runs when the dialog is first shown and applies those texts to the layout.
 */
package com.bs.finance.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;

public class RankDownOffTipDailog extends Dialog implements
        View.OnClickListener {
    private ItemsOnClick mItemsOnClick;
    private String msg;
    private String leftBtnStr;
    private String rightbtnStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rank_downoff_tip);

        TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
        TextView tv_no = (TextView) findViewById(R.id.tv_no);
        TextView tv_yes = (TextView) findViewById(R.id.tv_yes);
        ImageView line = (ImageView) findViewById(R.id.line);
        tv_msg.setText(msg);
        // An empty or null left text hides the left button and its divider line, so only the right
        // button shows.
        if (TextUtils.isEmpty(leftBtnStr)) {
            tv_no.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tv_no.setText(leftBtnStr);
        }
        tv_yes.setText(rightbtnStr);
        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
    }

    public RankDownOffTipDailog(Context context, String msg, String leftBtnStr, String rightbtnStr) {
        super(context, R.style.CommonLoadingDialogStyle);
        // Neither an outside touch nor the back key closes the dialog, so the user has to leave
        // through a button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.msg = msg;
        this.leftBtnStr = leftBtnStr;
        this.rightbtnStr = rightbtnStr;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before dispatching, so it closes whichever button was tapped.
        // mItemsOnClick must be set through setmItemsOnClick before any tap reaches here.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_no:
                mItemsOnClick.onLeftClick();
                break;

            case R.id.tv_yes:
                mItemsOnClick.onRightClick();
                break;
            default:
                break;
        }

    }

    public void setmItemsOnClick(ItemsOnClick mItemsOnClick) {
        this.mItemsOnClick = mItemsOnClick;
    }

    public interface ItemsOnClick {
        void onLeftClick();

        void onRightClick();

    }
}
