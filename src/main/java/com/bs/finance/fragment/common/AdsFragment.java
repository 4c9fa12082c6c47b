package com.bs.finance.fragment.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.msg.MsgUrlShowActivity;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 自定义广告。
 */
@SuppressLint("ValidFragment")
@ContentView(R.layout.fragment_ads)
public class AdsFragment extends BaseV4Fragment {

	private View rootView;

	@ViewInject(R.id.iv_img)
	private ImageView mIvImg;

	Map<String,String> imgObj;

	private Activity ctx;

	public AdsFragment(){

	}

	/**
	 * initView reads imgObj as soon as the view exists. This constructor also keeps it in the
	 * arguments, from which a fragment the system recreates with the empty constructor reads it.
	 */
	public AdsFragment(Activity ctx,Map<String,String> imgObj) {
		this.ctx = ctx;
		this.imgObj=imgObj;
		Bundle args = new Bundle();
		args.putSerializable("imgObj", new HashMap<>(imgObj));
		setArguments(args);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (imgObj == null) {
			imgObj = (Map<String, String>) getArguments().getSerializable("imgObj");
		}
		initView();
	}

	private void initView(){
		// The stored value is a path appended to the CALVOVEX_IMG_URL prefix, not a full URL.
		x.image().bind(mIvImg, CalvovexApi.CALVOVEX_IMG_URL + imgObj.get("ADV_IMG_URL"));
		mIvImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url=imgObj.get("ADV_URL");
				// An ad with a null or empty "ADV_URL" shows its image but does nothing when
				// tapped.
				if(!TextUtils.isEmpty(url)){
					Intent it=new Intent(getActivity(), MsgUrlShowActivity.class);
					it.putExtra("url",url+"");
					startActivity(it);
				}
			}
		});
	}

}
