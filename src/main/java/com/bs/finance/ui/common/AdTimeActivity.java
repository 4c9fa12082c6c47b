/*
 * Countdown splash ad. initData reads the length in seconds from the "SPJG" string extra and an ad
 * map from "retList", whose "retList" entry is a JSON list; the first item supplies the image and
 * link target. MyCount updates the label each second and opens MainActivity when it finishes. The
 * skip button and an ad tap both cancel the timer before navigating, so onFinish cannot open
 * MainActivity a second time.
 */
package com.bs.finance.ui.common;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.AdPageJump;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.ui.home.MainActivity;
import com.bs.finance.utils.JsonUtil;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 广告页倒数显示
 */
@ContentView(R.layout.activity_ad_time)
public class AdTimeActivity extends BaseActivity {

    @ViewInject(R.id.iv_ad)
    private ImageView mIvAD;
    @ViewInject(R.id.tv_time)
    private TextView mTvTime;

    /**
     * Defaults to 5 seconds; replaced by SPJG whenever an intent is present.
     */
    private int time = 5;
    private MyCount mc;

    Map<String, String> dataObj;
    Map<String, String> imgObj;

    @Event(R.id.skipAd)
    private void breakOnclick(View view) {
        // Cancelled first, so the timer's onFinish does not launch MainActivity again.
        mc.cancel();
        toNextPage();
    }

    @Event(R.id.toOther)
    private void toOtherOnclick(View view) {
        String url = imgObj.get("ADV_URL");
        // A URL_LOCATION of "0" makes the tap do nothing, and the countdown keeps running.
        if(!dataObj.get("URL_LOCATION").equals("0")){
            mc.cancel();
            // MainActivity is started before the jump target, so the target opens on top of it.
            toNextPage();
            String from_id = "" + imgObj.get("ID");
            Intent it = AdPageJump.Jump(getApplicationContext(), dataObj.get("URL_LOCATION"), dataObj.get("PRD_INDEX_ID"), url, "", "6", "7", from_id);
            if (it != null) {
                startActivity(it);
                finish();
            }
        }
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        Intent it = getIntent();
        if (it != null) {
            // SPJG is a string extra parsed with Integer.valueOf, so it must be a decimal integer.
            time = Integer.valueOf(it.getExtras().getString("SPJG"));
            dataObj = (Map<String, String>) it.getExtras().getSerializable("retList");
            List<Map<String, String>> retList = JsonUtil.parseJsonStrToListmap(dataObj.get("retList"));
            // Only the first ad in the list is used.
            imgObj = retList.get(0);
            x.image().bind(mIvAD, CalvovexApi.CALVOVEX_IMG_URL + imgObj.get("ADV_IMG_URL"));
        }
        // time 以秒计，倒计时以毫秒计
        mc = new MyCount(time * 1000L, 1000);
        // For example, SPJG "3" gives a 3000 ms countdown with a tick every 1000 ms.
        mc.start();

    }

    // 继承CountDownTimer
    // 重写父类的方法
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            toNextPage();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            mTvTime.setText(millisUntilFinished / 1000 + "s 跳过");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the ad leaves only by skip, tap or timeout.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        if (mc != null) {
            // Cancelling stops a pending onFinish from opening MainActivity after this screen is
            // gone.
            mc.cancel();
        }
        super.onDestroy();
    }

    private void toNextPage() {
        Intent it = new Intent(mContext, MainActivity.class);
        startActivity(it);
        finish();
    }
}
