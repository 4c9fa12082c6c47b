/*
 * Lets the user choose desktop apps from the installed non-system apps that also appear in an app
 * list fetched from the server. Construction inflates the layout, sizes and dims the window, and
 * reads the earlier choice from the "sp_desktop_app" preference. It then starts the request, whose
 * callback caches the response or, on error, reuses the cached copy. filterList rebuilds the
 * adapter's list and pre-selects earlier choices. Submitting collects the checked entries, saves
 * their package names and passes them to the ChoiceResult listener. The class never shows itself;
 * the caller does.
 */
package com.bs.finance.widgets;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.adapter.finsafe.FinsafeAppSelectAdapter;
import com.bs.finance.api.FinsafeApi;
import com.bs.finance.bean.finsafe.ApkDetail;
import com.bs.finance.bean.finsafe.ApkDetailListResult;
import com.bs.finance.bean.finsafe.AppInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;

public class DesktopAddPop extends PopupWindow implements View.OnClickListener {
    private View conentView;

    private Activity mActivity;
    private WindowManager.LayoutParams params;

    private ListView listView;
    private FinsafeAppSelectAdapter adapter;
    /**
     * Filled on submit from the checked entries in filters; its contents are saved and handed to
     * the listener.
     */
    private List<AppInfo> selecteds = new ArrayList<>();
    /**
     * This same list object backs the adapter, so filterList changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<AppInfo> filters = new ArrayList<>();

    /**
     * Package names saved by an earlier submit; it stays null when nothing was saved, and then no
     * entry is pre-selected.
     */
    private String[] apps;

    public DesktopAddPop(final Activity context) {
        mActivity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        params = context.getWindow().getAttributes();
        conentView = inflater.inflate(R.layout.pop_finsafe_app_select, null);
        initView();
        // Runs after initView because filterList needs the adapter and the saved names that
        // initView sets up.
        getApkList();
    }

    private void initView() {

        // 设置SelectPicPopupWindow的View
        mActivity.getWindowManager().getDefaultDisplay().getHeight();
        int w = mActivity.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(conentView);
        // Width is the display width less 80dp in pixels; for example, a 1080px display at density
        // 3 gives 1080 - 240 = 840px.
        setWidth(w - DensityUtil.dip2px(80));
        // 设置SelectPicPopupWindow弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        backgroundAlpha(0.5f);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        // 设置SelectPicPopupWindow弹出窗体的背景
        setBackgroundDrawable(dw);

        ImageView iv_close = (ImageView) conentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        // 添加pop窗口关闭事件
        setOnDismissListener(new poponDismissListener());

        Button btn_submit = (Button) conentView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        listView = (ListView) conentView.findViewById(R.id.list);
        adapter = new FinsafeAppSelectAdapter(mActivity, filters);
        listView.setAdapter(adapter);

        // An empty or absent value leaves apps null.
        String appStr = MyApplication.spUtils.getString("sp_desktop_app", "");
        if (!TextUtils.isEmpty(appStr)) {
            apps = appStr.split(",");
        }
    }

    /**
     * 设置背景不透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                closeWindow();
                break;
            case R.id.btn_submit:
                closeWindow();
                // Checked entries go into selecteds, and their joined package names replace the
                // saved preference, so the next popup pre-selects them. The listener must already
                // be set, because it is called without a null check.
                for (AppInfo item : filters) {
                    if (item.isSelected()) {
                        selecteds.add(item);
                    }
                }
                if (selecteds != null) {
                    MyApplication.spUtils.putString("sp_desktop_app", listToString());
                }
                listener.onRefresh(selecteds);
                break;
            default:
                break;
        }
    }

    /**
     * With more than one item, each name is followed by a comma: "a" alone gives "a", while
     * "a","b" give "a,b,". String.split drops trailing empty strings, so the saved value splits
     * back into the same names. An empty selection gives "", which initView treats as nothing
     * saved.
     */
    public String listToString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selecteds.size(); i++) {
            AppInfo item = selecteds.get(i);
            if (selecteds.size() == 1) {
                sb.append(item.getPackageName());
            } else {
                sb.append(item.getPackageName() + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Keeps each installed package whose application flags lack FLAG_SYSTEM, and loads its icon
     * and label through the package manager.
     */
    private List<AppInfo> getlocalInstallApp() {
        List<AppInfo> datas = new ArrayList<>();
        List<PackageInfo> packages = mActivity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            //Only display the non-system app info
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                AppInfo tempInfo = new AppInfo();


                tempInfo.setVersionCode(packageInfo.versionCode);


                tempInfo.setVersionName(packageInfo.versionName);

                tempInfo.setPackageName(packageInfo.packageName);


                tempInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(mActivity.getPackageManager()));


                tempInfo.setAppName(packageInfo.applicationInfo.
                        loadLabel(mActivity.getPackageManager()).toString());


                datas.add(tempInfo);
            }
        }
        return datas;
    }

    /**
     * [网络请求]获取APK列表
     */
    private void getApkList() {
        // On success, the raw response is cached under "save_apk_list" before parsing; on error,
        // that cached copy is parsed instead. filterList runs only when the parsed code is "0", so
        // an empty result or any other code leaves the list unchanged and the popup open.
        FinsafeApi.getApkList(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // 缓存数据
                    MyApplication.spUtils.putString("save_apk_list", result);
                    Gson gson = new Gson();
                    ApkDetailListResult appListResult = gson.fromJson(result, ApkDetailListResult.class);

                    if (appListResult != null && "0".equals(appListResult.getCode())) {
                        filterList(appListResult.getData());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                String result = MyApplication.spUtils.getString("save_apk_list", "");
                if (!TextUtils.isEmpty(result)) {
                    // 缓存数据
                    Gson gson = new Gson();
                    ApkDetailListResult appListResult = gson.fromJson(result, ApkDetailListResult.class);

                    if (appListResult != null && "0".equals(appListResult.getCode())) {
                        filterList(appListResult.getData());
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * @param onlines
     * 过滤列表数据
     */
    private void filterList(List<ApkDetail> onlines) {
        filters.clear();
        List<AppInfo> locals = getlocalInstallApp();
        // If either list is null or empty, nothing is added and the popup closes with the toast
        // below.
        if (locals != null && onlines != null && locals.size() > 0 && onlines.size() > 0) {
            for (AppInfo i : locals) {
                // The break means each local app is added at most once, even if the server lists
                // its package twice; the order follows the installed-package list.
                for (ApkDetail j : onlines) {
                    if (i.getPackageName().equals(j.getAPP_PACKAGE())) {
                        if (apps != null) {
                            setSeleted(i);
                        }
                        filters.add(i);
                        break;
                    }
                }
            }
        }
        // Removal happens before the size check, so a list holding only that package counts as
        // empty and closes the popup.
        dealFilters();
        if (filters.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            closeWindow();
            ToastUtils.showShortToast("\u672a\u5b89\u88c5\u4efb\u4f55\u5e94\u7528");
        }
    }

    /**
     * 过滤列表数据
     */
    private void dealFilters() {
        // Removes only the first entry whose package name is "com.bs.finance" and stops there, so
        // the index shift after remove cannot skip an entry. Installed package names are unique,
        // so there is at most one such entry.
        if (filters.size() > 0) {
            for (int i = 0; i < filters.size(); i++) {
                if ("com.bs.finance".equals(filters.get(i).getPackageName())) {
                    filters.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 设置选中状态
     *
     * @param i
     */
    private void setSeleted(AppInfo i) {
        // Marks the entry selected when its name matches any saved name; a flag that is already
        // set is never cleared.
        for (String app : apps) {
            if (i.getPackageName().equals(app)) {
                i.setSelected(true);
                break;
            }
        }
    }

    /**
     * 关闭窗口
     */
    public void closeWindow() {
        // Restores opacity before dismiss; dismiss then fires the listener, which sets it to 1
        // again.
        params.alpha = 1f;
        mActivity.getWindow().setAttributes(params);
        if (conentView != null) {
            dismiss();
        }
    }

    void myDialog() {
    }

    private void gotoHuaweiPermission() {
        try {
            // Opens a vendor system-manager screen by explicit component; if that throws, for
            // example when the component is absent, it falls back to this app's details screen in
            // settings.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            mActivity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            mActivity.startActivity(getAppDetailSettingIntent());
        }
    }

    //获取应用详情设置页的Intent
    private Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later use the standard app-details action with a package URI; older releases
        // open the settings app's InstalledAppDetails with the package name as an extra. Between
        // them, the two branches cover every SDK value.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", mActivity.getPackageName());
        }
        return localIntent;
    }

    public ChoiceResult listener;

    public void setRefreshListener(ChoiceResult listener) {
        this.listener = listener;
    }

    public interface ChoiceResult {

        void onRefresh(List<AppInfo> items);
    }

}
