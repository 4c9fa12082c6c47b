/*
 * A popup that asks whether to merge a number of locally saved investment records. A 10-second
 * countdown on the close label dismisses it on its own. Commit stops the timer, counts the records
 * with a product id and uploads them one by one on a background thread. Each server reply updates
 * the shared pendingUploads and uploadFailed fields. finishUpload counts down on the main thread
 * and shows the result toast when the count reaches zero.
 */
package com.bs.finance.widgets.rank;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.bean.rank.ChargeRecord;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.ToastUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;

public class ChargeRecordUpPop extends PopupWindow implements View.OnClickListener {
    private List<ChargeRecord> chargeRecords;
    private View conentView;
    private TextView tvClose;
    private MyCountTimer myCountTimer;
    /**
     * The number of uploads still awaiting a result. processCommit sets it, and finishUpload
     * lowers it on the main thread only.
     */
    private int pendingUploads;
    /**
     * Set by any non-"0" code, parse error, network error, cancel or failed call. Once set, the
     * final toast reports failure.
     */
    private boolean uploadFailed;

    public ChargeRecordUpPop(List<ChargeRecord> chargeRecords) {
        this.chargeRecords = chargeRecords;

        LayoutInflater inflater = (LayoutInflater) MyApplication.getAppContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_charge, null);
        initView();
        startTimer();
    }

    /* 初始化弹出框 */
    private void initView() {
        WindowManager mWindowManager = (WindowManager) MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // For example, a 1080 px wide screen at density 3 gives a popup 1080 − 120 = 960 px wide.
        int w = mWindowManager.getDefaultDisplay().getWidth();

        this.setContentView(conentView);
        this.setWidth(w - DensityUtil.dip2px(40));
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        this.update();

        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView tvMsg = (TextView) conentView.findViewById(R.id.tv_msg);
        int size = 0;
        // A null list shows a count of 0 in the message.
        if (chargeRecords != null && chargeRecords.size() > 0) {
            size = chargeRecords.size();
        }
        String msg = "您曾有" + size + "笔投资记账，是否现在合并？";
        tvMsg.setText(msg);

        tvClose = (TextView) conentView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
        conentView.findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    /**
     * 结束充值弹出框
     */
    public void closeWindow() {
        // The timer is stopped first, so a running countdown cannot call closeWindow again.
        // dismiss is called only while the popup is showing.
        stopTimer();
        if (null != conentView && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                closeWindow();
                break;
            case R.id.tv_commit:
                processCommit();
                break;
            default:
                break;
        }
    }


    /**
     * 关闭计时器
     */
    public void stopTimer() {
        if (null != myCountTimer)
            myCountTimer.cancel();
        myCountTimer = null;
    }

    /**
     * 开启计时器
     */
    public void startTimer() {
        // Cancelling any earlier timer keeps only one countdown running.
        this.stopTimer();

        // Ten seconds, ticking every second. The close label shows the seconds left, and onFinish
        // closes the window.
        myCountTimer = new MyCountTimer(10 * 1000, 1000);
        myCountTimer.start();
    }

    /**
     * 处理提交数据
     */
    private void processCommit() {
        stopTimer();
        if (chargeRecords == null || chargeRecords.size() <= 0) {
            return;
        }
        // Counted before the thread starts, with the same filter the thread uses, so each upload
        // the thread starts has one matching count.
        pendingUploads = 0;
        uploadFailed = false;
        for (ChargeRecord record : chargeRecords) {
            if (record != null && !StringUtils.isEmpty(record.getPrdId())) {
                pendingUploads++;
            }
        }
        // Uploads run in list order with a 500 ms pause after each one. An exception on one record
        // is logged, and the loop moves on to the next record.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < chargeRecords.size(); i++) { //上传投资
                    try {
                        ChargeRecord chargeRecord = chargeRecords.get(i);
                        if (chargeRecord == null || StringUtils.isEmpty(chargeRecord.getPrdId())) {
                            continue;
                        }
                        processUpRecord(chargeRecord);
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // With records to upload, the result is shown once every upload has finished.
        if (pendingUploads == 0) {
            ToastUtils.showShortToast("合并完成");
        }
        // The popup closes at once; the result toast arrives later from finishUpload.
        closeWindow();
    }

    /**
     * The decrement is posted to the main looper so that every result is counted on one thread.
     * With three uploads the count goes 3, 2, 1, 0, and only the step to 0 shows the toast.
     */
    private void finishUpload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (--pendingUploads == 0) {
                    ToastUtils.showShortToast(uploadFailed ? "合并失败" : "合并完成");
                }
            }
        });
    }

    /**
     * 与服务器交互
     * @param chargeRecord
     */
    private void processUpRecord(final ChargeRecord chargeRecord) {
        if (chargeRecord == null) {
            return;
        }
        try {
            CalvovexApi.mine_ADD_MY_PRD_INVEST("", "", chargeRecord.getPrdId(), chargeRecord.getPrdTypeId(),
                    chargeRecord.getMoneyText(), chargeRecord.getDateStr(), new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // The reply is JSON whose "head" object holds CODE. "0" means the
                                // server took the record, so the local row is deleted and will not
                                // be offered again.
                                String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result)
                                        .get("head")).get("CODE");
                                if ("0".equals(code)) {
                                    ChargeHelp.deleteChargeRecordById(chargeRecord.getId());
                                } else {
                                    uploadFailed = true;
                                }
                            } catch (Exception e) {
                                uploadFailed = true;
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            uploadFailed = true;
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            uploadFailed = true;
                        }

                        @Override
                        public void onFinished() {
                            // xUtils calls onFinished after onSuccess, onError or onCancelled, so
                            // each started upload counts down once here.
                            finishUpload();
                        }
                    });
        } catch (Exception e) {
            // If the call cannot be started, no callback will come, so the count is lowered here.
            uploadFailed = true;
            finishUpload();
            e.printStackTrace();
        }
    }

    /* 计时器 */
    class MyCountTimer extends CountDownTimer {
        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The field is cleared before closeWindow so that stopTimer does not cancel a timer
            // that has already finished.
            ChargeRecordUpPop.this.myCountTimer = null;
            closeWindow();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null != tvClose) {
                // Integer division truncates the time; for example, 7400 ms left shows "关闭 | 7".
                tvClose.setText("关闭 | " + millisUntilFinished / 1000);
            }
        }
    }
}
