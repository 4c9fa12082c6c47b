/*
 * A version-update dialog that shows a title and a message and one of two button rows, chosen by
 * isForced. Touching outside or pressing back does not dismiss it. Clicks on cancel, ok or down go
 * to the ItemsOnClick set through setmItemsOnClick, as 0 for cancel and 1 for ok or down. onClick
 * calls that listener without a null check, so it must be set before the dialog is shown. onClick
 * does not dismiss the dialog itself; the listener decides what happens next.
 */
package com.bs.finance.widgets.versionUpdate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;

public class DialogVersionUpdateTips extends Dialog implements View.OnClickListener{

    private ItemsOnClick mItemsOnClick;
    private Context mContext;
    private boolean isForced;
    private String title,msg;

    public DialogVersionUpdateTips(Context context, boolean isForced, String title , String msg) {
        super(context, R.style.CommonLoadingDialogStyle);
        this.mContext = context;
        this.isForced = isForced;
        this.title = title;
        this.msg = msg;
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update_tips);

        LinearLayout no_forced = (LinearLayout) findViewById(R.id.no_forced_update);
        LinearLayout forced_update = (LinearLayout) findViewById(R.id.forced_update);
        // Exactly one of the two button rows is visible. isForced, fixed in the constructor,
        // decides which one.
        if(isForced){
            no_forced.setVisibility(View.GONE);
            forced_update.setVisibility(View.VISIBLE);
        }else{
            no_forced.setVisibility(View.VISIBLE);
            forced_update.setVisibility(View.GONE);
        }

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_msg = (TextView) findViewById(R.id.msg);
        tv_msg.setText(msg);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        // ok is drawn in its pressed state from the start.
        findViewById(R.id.ok).setPressed(true);
        findViewById(R.id.down).setOnClickListener(this);
    }

    @Override
    public void onClick(View v ) {
        switch (v.getId()){
            case R.id.cancel:
                mItemsOnClick.itemsOnClick(0);
                break;
            // down and ok both report 1, so the listener cannot tell them apart.
            case R.id.down:
            case R.id.ok:
                mItemsOnClick.itemsOnClick(1);
                break;
            default:
                break;
        }
    }


    /**
     * 设置按钮点击监听
     *
     * @param items 定义的接口
     */
    public void setmItemsOnClick(ItemsOnClick items) {
        this.mItemsOnClick = items;
    }

    public interface ItemsOnClick {
        /**
         * 按钮点击事件
         *
         * @param position 0—取消升级，1—确定升级
         */
        void itemsOnClick(int position);
    }
}
