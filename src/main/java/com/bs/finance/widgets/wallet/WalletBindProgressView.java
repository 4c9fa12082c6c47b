/*
 * Draws a four-step progress bar for the wallet card-binding flow, where each step has an icon,
 * connecting lines on either side and a label. The constructor inflates the layout and keeps
 * references to every step's widgets. setStatus then repaints all four steps at once, marking each
 * step as highlighted or dimmed. It uses updateViewStatus for each step, so no state from an
 * earlier call is kept.
 */
package com.bs.finance.widgets.wallet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;

public class WalletBindProgressView extends LinearLayout {
    /**
     * Status codes accepted by setStatus. The number is also how many steps, counted from the
     * left, are drawn highlighted. Only 1 to 4 leave the view visible.
     */
    public static final int STATUS_PERSON_INFO = 1;
    public static final int STATUS_CARD_INFO = 2;
    public static final int STATUS_PASSWORD_INFO = 3;
    public static final int STATUS_SUCCESS = 4;

    /**
     * Widgets for the four steps. Step 1 has only a right connector and step 4 only a left one, so
     * six lines connect four icons.
     */
    private ImageView ivProgress1, ivProgress2, ivProgress3, ivProgress4;
    private View line1Right, line2Left, line2Right, line3Left, line3Right, line4Left;
    private TextView tvStatus1, tvStatus2, tvStatus3, tvStatus4;
    private Context context;


    public WalletBindProgressView(Context context) {
        this(context, null);
    }

    public WalletBindProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * The layout is inflated with a null root, so the layout parameters of its XML root are
     * dropped. That is why addView passes MATCH_PARENT width and WRAP_CONTENT height explicitly.
     */
    private void initView() {
        View parent = LayoutInflater.from(context).inflate(R.layout.view_wallet_bind_progress, null);
        ivProgress1 = (ImageView) parent.findViewById(R.id.wallet_iv_progress1);
        line1Right = parent.findViewById(R.id.wallet_line1_right);
        tvStatus1 = (TextView) parent.findViewById(R.id.wallet_tv_status1);
        ivProgress2 = (ImageView) parent.findViewById(R.id.wallet_iv_progress2);
        line2Left = parent.findViewById(R.id.wallet_line2_Left);
        line2Right = parent.findViewById(R.id.wallet_line2_right);
        tvStatus2 = (TextView) parent.findViewById(R.id.wallet_tv_status2);
        ivProgress3 = (ImageView) parent.findViewById(R.id.wallet_iv_progress3);
        line3Left = parent.findViewById(R.id.wallet_line3_Left);
        line3Right = parent.findViewById(R.id.wallet_line3_right);
        tvStatus3 = (TextView) parent.findViewById(R.id.wallet_tv_status3);
        line4Left = parent.findViewById(R.id.wallet_line4_left);
        ivProgress4 = (ImageView) parent.findViewById(R.id.wallet_iv_progress4);
        tvStatus4 = (TextView) parent.findViewById(R.id.wallet_tv_status4);
        addView(parent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Negative values hide the view here, and 0 or anything above 4 is hidden again by the default
     * branch. Each case passes both connectors of a step with that step's own state. For example,
     * STATUS_CARD_INFO (2) highlights steps 1 and 2 and both of step 2's lines, including
     * line2Right, while line3Left stays dimmed.
     */
    public void setStatus(int statusType) {
        if (statusType < 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        switch (statusType) {
            case STATUS_PERSON_INFO:
                //个人信息
                updateViewStatus(ivProgress1, null, line1Right, tvStatus1, true, 0);
                // Step 1 is highlighted in every case, so its icon argument is 0; that argument is
                // only read on the dimmed path.
                updateViewStatus(ivProgress2, line2Left, line2Right, tvStatus2, false, R.mipmap.wallet_icon_bind_card_progress2);
                updateViewStatus(ivProgress3, line3Left, line3Right, tvStatus3, false, R.mipmap.wallet_icon_bind_card_progress3);
                updateViewStatus(ivProgress4, line4Left, null, tvStatus4, false, R.mipmap.wallet_icon_bind_card_progress4);
                break;
            case STATUS_CARD_INFO:
                //卡信息
                updateViewStatus(ivProgress1, null, line1Right, tvStatus1, true, 0);
                updateViewStatus(ivProgress2, line2Left, line2Right, tvStatus2, true, R.mipmap.wallet_icon_bind_card_progress2);
                updateViewStatus(ivProgress3, line3Left, line3Right, tvStatus3, false, R.mipmap.wallet_icon_bind_card_progress3);
                updateViewStatus(ivProgress4, line4Left, null, tvStatus4, false, R.mipmap.wallet_icon_bind_card_progress4);
                break;
            case STATUS_PASSWORD_INFO:
                //密码信息
                updateViewStatus(ivProgress1, null, line1Right, tvStatus1, true, 0);
                updateViewStatus(ivProgress2, line2Left, line2Right, tvStatus2, true, R.mipmap.wallet_icon_bind_card_progress2);
                updateViewStatus(ivProgress3, line3Left, line3Right, tvStatus3, true, R.mipmap.wallet_icon_bind_card_progress3);
                updateViewStatus(ivProgress4, line4Left, null, tvStatus4, false, R.mipmap.wallet_icon_bind_card_progress4);
                break;
            case STATUS_SUCCESS:
                //绑定成功
                updateViewStatus(ivProgress1, null, line1Right, tvStatus1, true, 0);
                updateViewStatus(ivProgress2, line2Left, line2Right, tvStatus2, true, R.mipmap.wallet_icon_bind_card_progress2);
                updateViewStatus(ivProgress3, line3Left, line3Right, tvStatus3, true, R.mipmap.wallet_icon_bind_card_progress3);
                updateViewStatus(ivProgress4, line4Left, null, tvStatus4, true, R.mipmap.wallet_icon_bind_card_progress4);
                break;
            // Reached for 0 and for values above 4. This hides the view a second time after the
            // VISIBLE set above, leaving all step widgets as they were painted before.
            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Highlighted steps all share one checkmark image, and their lines and label get the highlight
     * colors. Dimmed steps show their own numbered icon, passed in as icon, with dimmed line and
     * label colors.
     */
    private void updateViewStatus(ImageView imageView, View viewLeft, View viewRight, TextView textView, boolean isHighlight, int icon) {
        if (isHighlight) {
            if (imageView != null) {
                imageView.setImageResource(R.mipmap.wallet_icon_bind_card);
            }
            // The connector arguments may be null because the outer steps lack one side. Every
            // widget is checked, so any null argument is just skipped.
            if (viewLeft != null) {
                viewLeft.setBackgroundColor(Color.parseColor("#7ED321"));
            }
            if (viewRight != null) {
                viewRight.setBackgroundColor(Color.parseColor("#7ED321"));
            }
            if (textView != null) {
                textView.setTextColor(Color.parseColor("#444444"));
            }
        } else {
            if (imageView != null) {
                imageView.setImageResource(icon);
            }
            if (viewLeft != null) {
                viewLeft.setBackgroundColor(Color.parseColor("#D8D8D8"));
            }
            if (viewRight != null) {
                viewRight.setBackgroundColor(Color.parseColor("#D8D8D8"));
            }
            if (textView != null) {
                textView.setTextColor(Color.parseColor("#D3D3D3"));
            }
        }
    }

}
