/*
 * Shows the apps from the safe-app list request made with "1", keeping only entries whose package
 * is installed on the device. initView binds the adapter to datas, and each load refills that same
 * list in place, so the adapter always reads current rows. A successful load ends in either the
 * list or the no-data layout, while a request error shows the retry layout. Loads run on view
 * creation, on tapping the retry layout, 1.5 s after the page becomes visible, and at once when
 * the add popup reports a change, which also tells the registered UnOpenedListener to reload.
 */
package com.bs.finance.fragment.finsafe;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bs.finance.R;
import com.bs.finance.adapter.finsafe.FinsafeV2AppManagerAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.bean.finsafe.AppV2Info;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.DesktopV2AddPop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_finsafe_v2_home)
public class FinsafeV2HomeFragment extends BaseV4Fragment implements DesktopV2AddPop.ChoiceResult {
    private FinsafeV2AppManagerAdapter adapter;
    /**
     * Handed to the adapter in initView, so it is only cleared and appended to, never reassigned;
     * a new list would leave the adapter showing stale rows.
     */
    private List<AppV2Info> datas = new ArrayList<>();
    private UnOpenedListener unOpenedListener;

    @ViewInject(R.id.list)
    private ListView mList;

    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;

    /**
     * One shared instance, so setUserVisibleHint can cancel a pending delayed post by identity
     * with removeCallbacks.
     */
    private Runnable loadData = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };
    /**
     * The no-argument constructor binds to the looper of the thread that constructs the fragment,
     * so loadData runs there.
     */
    private Handler mHandler = new Handler();

    @Event(R.id.net_layout)
    private void netOnclick(View v) {
        initData();
    }

    public static FinsafeV2HomeFragment newInstance() {
        FinsafeV2HomeFragment fragment = new FinsafeV2HomeFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must come first: the request callback calls adapter.notifyDataSetChanged, and
        // the adapter only exists after initView.
        initView();
        initData();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        adapter = new FinsafeV2AppManagerAdapter(mActivity, datas);
        mList.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The installed-apps tab sends "2" to the same request; this tab sends "1".
        CalvovexApi.GET_SAFE_OPENED_APP_LIST("1", new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e("applist", s);
                // Old rows are dropped before the code is checked, so a reply whose CODE is not
                // "0" leaves an empty list with the visible layouts unchanged.
                datas.clear();
                adapter.notifyDataSetChanged();
                Map<String, String> head = JsonUtil.parseJsonStr(s);
                String msg = JsonUtil.parseJsonStr(head.get("head")).get("CODE");
                if ("0".equals(msg)) {
                    Map<String, String> retMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s).get("data"));
                    List<Map<String, String>> appList = JsonUtil.parseJsonStrToListmap(retMap.get("MEMBER_APP_LIST"));
                    handlerDatas(appList);
                    adapter.notifyDataSetChanged();
                    // For example, three apps returned but none installed leaves datas empty and
                    // shows the no-data layout.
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
     * Appends one AppV2Info per entry whose APP_PACKAGE is installed and skips the rest. The "" +
     * concatenation turns a missing AP_APP_ID or IS_SAFE_OPENED into the text "null", while
     * missing name, org, or logo values stay null.
     */
    private void handlerDatas(List<Map<String, String>> appList) {
        for (Map<String, String> onLine : appList) {
            String appId = "" + onLine.get("AP_APP_ID");
            String appPackage = onLine.get("APP_PACKAGE");
            String appName = onLine.get("APP_NAME");
            String orgName = onLine.get("ORD_DES");
            String logoUrl = onLine.get("LOGO_URL");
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

    /**
     * Each of the three state methods sets all three views, so exactly one of list, retry layout
     * and no-data layout is visible afterwards.
     */
    void loadSuccess() {
        mList.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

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
     * Each time the page becomes visible a reload is scheduled 1500 ms later; hiding it before
     * then removes every pending post of loadData.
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
     * Registers this fragment as the popup's ChoiceResult, so a choice made in the popup comes
     * back through onRefresh.
     */
    @Event(R.id.gl)
    private void glOnclick(View v) {
        DesktopV2AddPop pop = new DesktopV2AddPop(getActivity());
        pop.setRefreshListener(this);
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Posts with zero delay, so the reload runs on a later pass of the handler's looper rather
     * than inside the popup's callback. It also expects setUnOpenedListener to have been called
     * first.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(loadData, 0);
        unOpenedListener.updateData();
    }

    public void setUnOpenedListener(UnOpenedListener unOpenedListener) {
        this.unOpenedListener = unOpenedListener;
    }

    /**
     * Implemented by FinsafeV2InstalledFragment, whose updateData reloads its own list.
     */
    public interface UnOpenedListener {
        void updateData();
    }
}
