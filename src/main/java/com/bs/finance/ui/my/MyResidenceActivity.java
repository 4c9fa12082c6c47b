/*
 * Lets the user pick a province, city, county and street from a bottom address dialog and type a
 * detailed address, then returns all five values to the calling screen. The dialog callback stores
 * the chosen parts in four string fields, and the submit handler later reads them together with
 * the typed text. It packs them into a SerializableMap and sends it back as the activity result.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_residence)
public class MyResidenceActivity extends BaseActivity implements OnAddressSelectedListener{

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.tv_submit)
    private TextView mTvSubmit;


    @ViewInject(R.id.tv_area)
    private TextView mTvArea;

    @ViewInject(R.id.et_xxdz)
    private EditText et_xxdz;

    /**
     * These start empty, so submitting before any choice sends empty strings, not null. City,
     * county and street are stored with a leading space (for example " Haidian"), and province
     * without one.
     */
    String mProvince = "";
    String mCity = "";
    String mCounty = "";
    String mStreet = "";


    @Event(R.id.iv_back)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.tv_submit)
    private void submitOnclick(View view){
        Intent intent = new Intent();
        Map<String, String> map = new HashMap<>();
        map.put("mProvince", mProvince);
        map.put("mCity", mCity);
        map.put("mCounty", mCounty);
        map.put("mStreet", mStreet);
        map.put("xxdz", et_xxdz.getText().toString().trim());
        SerializableMap sMap = new SerializableMap();
        sMap.setMap(map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("zz",sMap);
        intent.putExtras(bundle);
        // The result code is the caller's request_code extra, or -1 if it is absent, which equals
        // Activity.RESULT_OK. The caller reads the map from the "zz" extra.
        setResult(getIntent().getIntExtra("request_code",-1),intent);
        finish();
    }

    @Event(R.id.rl_area)
    private void areaChoiceOnclick(View view){
        // A new dialog is made on each tap, and the field keeps the latest one so
        // onAddressSelected can check and dismiss it.
        dialog = new BottomDialog(this);
        dialog.setOnAddressSelectedListener(this);
        dialog.show();
    }



    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("居住地址");
        mTvSubmit.setVisibility(View.VISIBLE);
        mTvSubmit.setText("完成");
    }

    @Override
    protected void initData() {



    }
    BottomDialog dialog;
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Missing levels are skipped, and each present level after the province gets a separating
        // space. For example, province "A", city null and county "C" give "A C".
        String info = (province == null ? "" : province.name) +
                (city == null ? "" : (" " + city.name)) +
                (county == null ? "" : (" " + county.name)) +
                (street == null ? "" : (" " + street.name));
        // The selection is applied only while the dialog is still showing. A callback after
        // dismissal leaves the fields and the area text unchanged.
        if (dialog != null && dialog.isShowing()) {
            mTvArea.setText(info);

            mProvince = (province == null ? "" : province.name);
            mCity = (city == null ? "" : (" " + city.name));
            mCounty = (county == null ? "" : (" " + county.name));
            mStreet = (street == null ? "" : (" " + street.name));

            // The toast joins province and city names with no space between them, unlike the area
            // text.
            ToastUtils.showLongToast((province == null ? "" : province.name) + (city == null ? "" : city.name));
            dialog.dismiss();
        }
    }
}
