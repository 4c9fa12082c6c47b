/*
 * Shows a grid of the user's chosen desktop apps, taken from a comma-separated package list in the
 * "sp_desktop_app" preference, with one trailing "app_add" entry that opens a DesktopAddPop
 * picker. onViewCreated first binds the grid to an adapter over the shared datas list. initData
 * then rebuilds that list from the preference and the installed non-system packages, and
 * dealFilters drops this app's own package. Tapping the last cell opens the picker, and the
 * picker's onRefresh callback reruns initData; any other cell launches its package if it is still
 * installed.
 */
package com.bs.finance.fragment.finsafe;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.finsafe.FinsafeAppManagerAdapter;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.bean.finsafe.AppInfo;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.widgets.DesktopAddPop;
import com.bs.finance.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_finsafe_home)
public class FinsafeHomeFragment extends BaseV4Fragment implements DesktopAddPop.ChoiceResult {

    private FinsafeAppManagerAdapter adapter;

    /**
     * Shared with the adapter by reference, so every change must be followed by
     * notifyDataSetChanged. After initData its last element is always the "app_add" placeholder.
     */
    private List<AppInfo> datas = new ArrayList<>();

    @ViewInject(R.id.grid)
    private GridView grid;

    public static FinsafeHomeFragment newInstance(){

        FinsafeHomeFragment fragment=new FinsafeHomeFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();

        initData();
    }

    private void initData() {

        // An empty or missing preference takes the else branch, which leaves the grid holding only
        // the placeholder.
        String appStr = MyApplication.spUtils.getString("sp_desktop_app", "");

        if(!TextUtils.isEmpty(appStr)){

            setData(appStr);

            adapter.notifyDataSetChanged();
        }else{

            datas.clear();
            AppInfo add=new AppInfo();
            add.setPackageName("app_add");
            datas.add(add);
            adapter.notifyDataSetChanged();
        }
        dealFilters();

    }

    /**
     * Must run before initData, because initData calls notifyDataSetChanged on the adapter created
     * here.
     */
    private void initView() {

        adapter=new FinsafeAppManagerAdapter(mActivity,datas);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new myOnItemClickListener());
    }

    /**
     * Removes at most the first entry whose package is "com.bs.finance", then breaks so the loop
     * never reads past the shifted indexes. The placeholder is never removed, so it stays last.
     */
    private void dealFilters() {

        if(datas.size()>0){

            for (int i=0;i<datas.size();i++){

                if("com.bs.finance".equals(datas.get(i).getPackageName())){
                    datas.remove(i);
                    break;
                }
            }

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps a package only if it is installed, non-system and equal to one of the split names.
     * Names that are not installed are dropped, and a name repeated in the string is still added
     * once. Order follows getInstalledPackages, not the saved string; for example "b,a" with a
     * listed first gives [a, b, app_add].
     */
    private void setData(String appStr) {

        String[] apps = appStr.split(",");
        datas.clear();
        List<PackageInfo> packages = mActivity.getPackageManager().getInstalledPackages(0);
        for (int i =0 ;i < packages.size();i++){
            PackageInfo packageInfo = packages.get(i);

            // A zero FLAG_SYSTEM bit marks a user-installed package.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // only show the non-system packageName

                AppInfo tempInfo =new AppInfo();
                tempInfo.setVersionCode(packageInfo.versionCode);
                tempInfo.setVersionName(packageInfo.versionName);
                tempInfo.setPackageName(packageInfo.packageName);
                tempInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(mActivity.getPackageManager()));
                tempInfo.setAppName(packageInfo.applicationInfo.loadLabel(mActivity.getPackageManager()).toString());


                for(String app:apps){
                    if(app.equals(tempInfo.getPackageName())){
                        datas.add(tempInfo);
                        break;
                    }
                }

            }

        }
        // Appended after all apps; the click handler treats the last position as this placeholder.
        AppInfo add=new AppInfo();
        add.setPackageName("app_add");
        datas.add(add);

    }

    @Override
    public void onRefresh(List<AppInfo> datas) {
        if(datas!=null){

            initData();
        }
    }

    private class myOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With two apps, positions 0 and 1 launch apps and position 2 opens the picker.
            if(position==datas.size()-1){

                //add
                DesktopAddPop pop=new DesktopAddPop(getActivity());
                pop.setRefreshListener(FinsafeHomeFragment.this);
                pop.showAtLocation(parent, Gravity.CENTER,0,0);
            }else{

                //start

                boolean isContains = AppUtils.isContains(datas.get(position).getPackageName(), mActivity);
                if(isContains){
                    AppUtils.launchApp(mActivity,datas.get(position).getPackageName());
                }else{
                    ToastUtils.showShortToast("安装程序已删除，请重新打开应用！");
                }


            }

        }
    }



}
