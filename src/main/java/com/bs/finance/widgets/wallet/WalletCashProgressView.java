/*
 * Shows the progress of a cash withdrawal. The display is a header with date, amount and status, a
 * progress image, and up to three tip/date rows. setData is the only entry point and takes a
 * CashProgressInfo. The apply-success status switches to a reduced layout: the header is hidden,
 * one real row is shown, and a fixed arrival-estimate line is pushed down by a larger top margin.
 * tip2TopMargin remembers the second row's original margin so a later non-apply call can restore
 * it.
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
import com.bs.finance.utils.SizeUtils;
import com.bs.finance.widgets.NumFormat;

import java.util.ArrayList;
import java.util.List;

public class WalletCashProgressView extends LinearLayout {
    public static final int STATUS_SUCCESS = 0;//提现成功
    public static final int STATUS_FAIL = 1;//提现失败
    public static final int STATUS_CHEKING = 2;//正在处理
    public static final int STATUS_CHEKED_SUCCESS = 3;//处理成功,到账处理中
    public static final int STATUS_BACK = 4;//返回失败
    public static final int STATUS_APPLY_CASH_SUCCESS = 5;//申请提现
    /**
     * TIPS_STATUS and COLORS_STATUS are indexed directly by statusType and have five entries. The
     * non-apply branch therefore needs statusType 0 to 4. progressRes has a sixth entry so that
     * STATUS_APPLY_CASH_SUCCESS (5) can index it.
     */
    public static final String[] TIPS_STATUS = {"成功", "失败", "处理中", "申请成功","失败"};
    public static final String[] COLORS_STATUS = {"#05C602", "#F22C17", "#444444", "#444444", "#F22C17"};
    public static final int[] progressRes = {R.mipmap.wallet_icon_progress_left_success, R.mipmap.wallet_icon_progress_left_success, R.mipmap.wallet_icon_progress_left_fail, R.mipmap.wallet_icon_progress_left_apply_success, R.mipmap.wallet_icon_progress_left_fail,R.mipmap.wallet_icon_apply_cash_success};
    public static final String[] TIPS = {"提现成功", "提现失败", "第三方处理中", "提现申请成功", "提现申请被驳回"};

    private TextView tvTopdate, tvTips1, tvDate1, tvTips2, tvDate2,
            tvTips3, tvDate3, tvDate, tvMoney, tvStatus;
    private View llTop, parent;
    private ImageView ivProgress;
    private List<TextView> tvTips = new ArrayList<>();
    private List<TextView> tvDates = new ArrayList<>();
    private Context context;
    /**
     * Null until the apply branch first runs. It then holds the layout's original top margin for
     * the second tip row.
     */
    private Integer tip2TopMargin;

    public WalletCashProgressView(Context context) {
        this(context, null);
    }

    public WalletCashProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        parent = LayoutInflater.from(context).inflate(R.layout.view_wallet_cash_progress, null);
        tvTopdate = (TextView) parent.findViewById(R.id.wallet_trade_date);
        llTop = parent.findViewById(R.id.wallet_ll_top);
        tvDate = (TextView) parent.findViewById(R.id.wallet_tv_date);
        tvMoney = (TextView) parent.findViewById(R.id.wallet_tv_money);
        tvStatus = (TextView) parent.findViewById(R.id.wallet_tv_status);
        ivProgress = (ImageView) parent.findViewById(R.id.wallet_iv_progress);
        tvTips1 = (TextView) parent.findViewById(R.id.wallet_tv_tip1);
        tvTips2 = (TextView) parent.findViewById(R.id.wallet_tv_tip2);
        tvTips3 = (TextView) parent.findViewById(R.id.wallet_tv_tip3);
        tvTips.add(tvTips1);
        tvTips.add(tvTips2);
        tvTips.add(tvTips3);
        tvDate1 = (TextView) parent.findViewById(R.id.wallet_tv_date1);
        tvDate2 = (TextView) parent.findViewById(R.id.wallet_tv_date2);
        tvDate3 = (TextView) parent.findViewById(R.id.wallet_tv_date3);
        tvDates.add(tvDate1);
        tvDates.add(tvDate2);
        tvDates.add(tvDate3);
        addView(parent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * A null argument hides the whole view. Otherwise one of two layouts is built, depending on
     * whether statusType equals STATUS_APPLY_CASH_SUCCESS.
     */
    public void setData(CashProgressInfo cashProgressInfo) {
        if (cashProgressInfo == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Apply-success layout. The header is hidden, and only tips[0] and dates[0] are shown,
            // so both lists need at least one entry. The second tip row is reused for a fixed
            // message with no date, and the third row is hidden.
            if(cashProgressInfo.statusType == STATUS_APPLY_CASH_SUCCESS){
                tvTopdate.setVisibility(View.GONE);
                llTop.setVisibility(View.GONE);
                ivProgress.setImageResource(progressRes[cashProgressInfo.statusType]);
                tvTips.get(0).setText(cashProgressInfo.tips.get(0));
                tvDates.get(0).setText(cashProgressInfo.dates.get(0));
                tvTips.get(1).setVisibility(VISIBLE);
               LayoutParams layoutParams1 = (LayoutParams) tvTips.get(1).getLayoutParams();
                // The margin is captured only the first time. Repeated apply calls would otherwise
                // save the already-enlarged 24 dp margin as the "original".
                if (tip2TopMargin == null) {
                    tip2TopMargin = layoutParams1.topMargin;
                }
                layoutParams1.topMargin= SizeUtils.dp2px(24);
                tvTips.get(1).setText("预计3-5个工作日到账");
                tvDates.get(1).setVisibility(View.GONE);
                tvTips.get(2).setVisibility(View.GONE);
                tvDates.get(2).setVisibility(View.GONE);
            }else{
                tvTopdate.setVisibility(View.VISIBLE);
                llTop.setVisibility(View.VISIBLE);
                // Puts back the margin saved by the apply branch. requestLayout is needed because
                // changing the LayoutParams field alone does not trigger a new layout pass.
                if (tip2TopMargin != null) {
                    ((LayoutParams) tvTips.get(1).getLayoutParams()).topMargin = tip2TopMargin;
                    tvTips.get(1).requestLayout();
                }
                tvTopdate.setText(cashProgressInfo.topDate);
                tvDate.setText(cashProgressInfo.date);
                // Money text and status text share the color for statusType. For example,
                // STATUS_FAIL (1) shows TIPS_STATUS[1] and colors both with COLORS_STATUS[1].
                tvMoney.setText(NumFormat.formatNum2(cashProgressInfo.money, ""));
                tvStatus.setText(TIPS_STATUS[cashProgressInfo.statusType]);
                tvMoney.setTextColor(Color.parseColor(COLORS_STATUS[cashProgressInfo.statusType]));
                tvStatus.setTextColor(Color.parseColor(COLORS_STATUS[cashProgressInfo.statusType]));
                ivProgress.setImageResource(progressRes[cashProgressInfo.statusType]);
                // The size of dates decides how many of the three rows are shown, and tips is read
                // at the same index. With two dates, rows 0 and 1 are filled and shown and row 2
                // is hidden. Rows past three are ignored.
                for (int i = 0; i < tvTips.size(); i++) {
                    if (i < cashProgressInfo.dates.size()) {
                        tvTips.get(i).setText(cashProgressInfo.tips.get(i));
                        tvDates.get(i).setText(cashProgressInfo.dates.get(i));
                        tvTips.get(i).setVisibility(View.VISIBLE);
                        tvDates.get(i).setVisibility(View.VISIBLE);
                    } else {
                        tvTips.get(i).setVisibility(View.GONE);
                        tvDates.get(i).setVisibility(View.GONE);
                    }
                }
            }


        }
    }


    /**
     * Plain data holder for setData. money is formatted through NumFormat.formatNum2, and the
     * dates and tips lists are matched by index.
     */
    public static class CashProgressInfo {
        public int statusType;
        public String topDate, date, money;
        public List<String> dates = new ArrayList<>(), tips = new ArrayList<>();
    }
}
