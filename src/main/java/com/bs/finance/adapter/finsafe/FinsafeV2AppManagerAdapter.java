/*
 * Binds AppV2Info entries to rows with a logo loaded from the image server, the app name, its
 * organisation name and a blue button labelled by buttonText. A click on the button passes the
 * package name to launch, which starts the app through the package manager. A subclass changes
 * only the label, by overriding buttonText.
 */
package com.bs.finance.adapter.finsafe;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.bean.finsafe.AppV2Info;
import com.bs.finance.widgets.ToastUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Installed apps in which the member has opened an account. Each row's button opens the app.
 */
public class FinsafeV2AppManagerAdapter extends BaseAdapter {

    private Context context;
    private List<AppV2Info> datas;
    /**
     * Logos are center-cropped, with the default bank icon while loading and when the load fails.
     */
    private ImageOptions imageOptions;

    public FinsafeV2AppManagerAdapter(Context ctx, List<AppV2Info> list) {
        this.context = ctx;
        this.datas = list;
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.finsafe_v2_recommend_apk_item, null);
            holder = new ViewHolder();
            holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.itemAppName = (TextView) convertView.findViewById(R.id.item_app_name);
            holder.itemAppFrom = (TextView) convertView.findViewById(R.id.item_app_from);
            holder.btnOpen = (TextView) convertView.findViewById(R.id.btn_install);
            holder.lineView = convertView.findViewById(R.id.finsafe_recommend_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppV2Info item = datas.get(position);
        // The icon URL is the relative path appended to the image base URL.
        x.image().bind(holder.itemIcon, CalvovexApi.CALVOVEX_IMG_URL + item.getAppIconUrl(), imageOptions);
        holder.itemAppName.setText(item.getAppName());
        holder.itemAppFrom.setText(item.getAppOrgName());
        holder.btnOpen.setText(buttonText());
        // The colour is set on every bind, along with the label, so a recycled row always shows
        // this adapter's button style.
        holder.btnOpen.setTextColor(context.getResources().getColor(R.color._0071bc));
        // The listener captures this row's item, so a recycled row opens the app it was last bound
        // to.
        holder.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(context, item.getPackageName());
            }
        });
        // The last row hides its divider and every other row shows it; it is set each time because
        // a recycled row may carry either state.
        holder.lineView.setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * The label of each row's button; FinsafeV2AppIntalledAdapter shows "去开户".
     */
    protected String buttonText() {
        return "打开";
    }

    /**
     * Starts the app's launcher activity. An app removed since the list was loaded gets a toast.
     */
    static void launch(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. A null package name is checked first and is handled the same way.
        Intent intent = packageName == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtils.showShortToast("安装程序已删除，请重新打开应用！");
            return;
        }
        // NEW_TASK lets the start work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static class ViewHolder {
        ImageView itemIcon;
        TextView itemAppName;
        TextView itemAppFrom;
        TextView btnOpen;
        View lineView;
    }
}
