/*
 * Shows a splash ad with a skip countdown before moving on to MainActivity. The launching intent
 * supplies the countdown as a "time" string extra and a serializable "lists" whose first element
 * is the AdInfo shown. The ImageView and that ad's image URL are passed to bitmapUtils. Tapping
 * the countdown cancels the timer and opens MainActivity. Tapping the ad opens its link in another
 * app if the link is valid, and MainActivity also opens when the timer ends. Back is swallowed.
 */
package com.calvovex.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.a_2;
import com.calvovex.util.StringUtils;
import com.bs.finance.R;
import com.bs.finance.model.AdInfo;
import com.bs.finance.util.UrlUtils;

import java.util.List;

public class StartAdActivity extends Activity implements OnClickListener {
	private CountDownTimer mc;
	TextView tv_time;
	private a_2 bitmapUtils;
	/**
	 * Countdown length in seconds; it defaults to 5 and is replaced by the extra plus one.
	 */
	private int time = 5;
	private ImageView iv_ad;
	private RelativeLayout to_other;
	private AdInfo img;

	private void openBrower() {
		// The link must be non-empty and accepted by UrlUtils; otherwise the tap does nothing and
		// the countdown keeps running.
		if (!StringUtils.isEmpty(img.getLinkUrl())
				&& UrlUtils.isValidUrl(img.getLinkUrl())) {
			Uri uri = Uri.parse(img.getLinkUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			this.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	}

	final void toMain() {
		Intent intent = new Intent(StartAdActivity.this, MainActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
		// Finishing removes the ad from the back stack, so Back in MainActivity never returns to
		// it.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false without calling super keeps the default Back handling from closing
			// the ad.
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time:
			// Cancelling first stops onFinish from calling toMain a second time.
			mc.cancel();
			toMain();
			break;
		case R.id.to_other:
			openBrower();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_start_ad);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		to_other = (RelativeLayout) findViewById(R.id.to_other);
		to_other.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			// One second is added to the given value. For example, "3" gives time 4 and a 4000 ms
			// timer.
			time = Integer.valueOf(intent.getExtras().getString("time")) + 1;
			List<?> lists = (List<?>) intent.getExtras().getSerializable("lists");
			img = (AdInfo) lists.get(0);
		}

		bitmapUtils = new a_2(this);
		bitmapUtils.a(Bitmap.Config.ARGB_8888);
		bitmapUtils.a(iv_ad, img.getImageUrl());
		mc = new CountDownTimer((time) * 1000, 1000) {
			@Override
			public void onFinish() {
				toMain();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks every second, showing the remaining milliseconds divided by 1000 and
				// rounded down, next to the skip label.
				tv_time.setText(millisUntilFinished / 1000 + "s 跳过");
			}
		};
		mc.start();
	}

}
