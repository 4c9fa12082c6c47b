/*
 * Lists the installed apps from the safe-app list request made with "2", filtered to packages
 * present on the device. It shares its load, filter and view-state flow with the home tab;
 * initView must run before the first initData because the response handler notifies the adapter.
 * As the home tab's UnOpenedListener it reloads immediately when the home tab reports a change, in
 * addition to reloading on creation, on retry and 1.5 s after becoming visible.
 */
package com.bs.finance.fragment.finsafe;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.adapter.finsafe.FinsafeV2AppIntalledAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.bean.finsafe.AppV2Info;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implementing UnOpenedListener lets the home tab trigger updateData after its popup changes
 * something.
 */
@ContentView(R.layout.fragment_finsafe_v2_installed)
public class FinsafeV2InstalledFragment extends BaseV4Fragment implements FinsafeV2HomeFragment.UnOpenedListener {
    private FinsafeV2AppIntalledAdapter adapter;
    /**
     * Mutated in place only, because the adapter built in initView keeps this exact list.
     */
    private List<AppV2Info> datas = new ArrayList<>();

    @ViewInject(R.id.list)
    private ListView mList;

    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    /**
     * Kept as a field so the same Runnable can be both posted and removed.
     */
    private Runnable loadData = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };
    private Handler mHandler = new Handler();

    /**
     * Retries the load straight away when the retry layout is tapped after an error.
     */
    @Event(R.id.net_layout)
    private void netOnclick(View v) {
        initData();
    }

    public static FinsafeV2InstalledFragment newInstance() {
        FinsafeV2InstalledFragment fragment = new FinsafeV2InstalledFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        initData();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        adapter = new FinsafeV2AppIntalledAdapter(mActivity, datas);
        mList.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Same request as the home tab but with "2", so the list differs only in what the server
        // returns for that argument.
        CalvovexApi.GET_SAFE_OPENED_APP_LIST("2", new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e("applist", s);
                datas.clear();
                adapter.notifyDataSetChanged();
                Map<String, String> head = JsonUtil.parseJsonStr(s);
                String msg = JsonUtil.parseJsonStr(head.get("head")).get("CODE");
                // A CODE other than "0" leaves datas empty after the earlier clear and changes no
                // visibility.
                if ("0".equals(msg)) {
                    Map<String, String> retMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("data"));
                    List<Map<String, String>> appList = JsonUtil.parseJsonStrToListmap(retMap.get("MEMBER_APP_LIST"));
                    handlerDatas(appList);
                    adapter.notifyDataSetChanged();
                    if (datas != null && datas.size() > 0) {
                        loadSuccess();

                    } else {
                        noDataFail();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds entries only for installed packages, so the list can be shorter than the server's; an
     * empty result leads to the no-data layout.
     */
    private void handlerDatas(List<Map<String, String>> appList) {
        for (Map<String, String> onLine : appList) {
            String appId = "" + onLine.get("AP_APP_ID");
            String appPackage = onLine.get("APP_PACKAGE");
            String appName = onLine.get("APP_NAME");
            String orgName = onLine.get("ORD_DES");
            String logoUrl = onLine.get("LOGO_URL");
            // Concatenation makes a missing value the string "null" rather than null.
            String isOpen = "" + onLine.get("IS_SAFE_OPENED");
            Boolean isInstall = AppUtils.isInstallApp(x.app(), appPackage);
            if (isInstall) {
                AppV2Info appV2Info = new AppV2Info();
                appV2Info.setAppId(appId);
                appV2Info.setPackageName(appPackage);
                appV2Info.setAppName(appName);
                appV2Info.setAppOrgName(orgName);
                appV2Info.setAppIconUrl(logoUrl);
                appV2Info.setAppIsOpenAccount(isOpen);
                datas.add(appV2Info);
            }
        }
    }

    void loadSuccess() {
        mList.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the retry layout, whose tap handler reloads.
     */
    void loadFail() {
        mList.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    void noDataFail() {
        mList.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    /**
     * Delayed by 1500 ms; becoming hidden before that cancels the pending reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            mHandler.postDelayed(loadData, 1500);
        } else {
            mHandler.removeCallbacks(loadData);
        }
    }

    /**
     * Zero-delay post, so the reload runs on a later turn of the handler's looper instead of
     * inside the home tab's callback.
     */
    @Override
    public void updateData() {
        mHandler.postDelayed(loadData, 0);
    }
}
