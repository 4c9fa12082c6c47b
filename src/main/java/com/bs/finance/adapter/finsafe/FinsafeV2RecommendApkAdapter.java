/*
 * Lists recommended apps under pinned section headers and drives each app's download-and-install
 * button from its status. Items of type 1 are headers and items of type 0 are app rows; each app
 * row's button text comes from setBtnState, and a click starts a download or an install. As a
 * DownloadManager observer, the adapter reacts to progress and state changes by recomputing the
 * matching items' install state on its Handler and then redrawing. startObserver and stopObserver
 * register and unregister it, so they are meant to be called in pairs. A state change to status 4
 * also starts the install right away.
 */
package com.bs.finance.adapter.finsafe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.bean.finsafe.DownloadRecord;
import com.bs.finance.bean.finsafe.RecommendApkInfo;
import com.bs.finance.utils.download.DownloadHelper;
import com.bs.finance.utils.download.DownloadManager;
import com.bs.finance.widgets.AZExample.PinnedSectionListView;
import com.bs.finance.widgets.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FinsafeV2RecommendApkAdapter extends BaseAdapter implements 
						PinnedSectionListView.PinnedSectionListAdapter,DownloadManager.DownloadObserver{
	
	private List<RecommendApkInfo> datas;
	private Context context;
	public HashMap<String, Integer>map_IsHead;
	private DownloadHelper helper;
	private DownloadManager mDownloadManager;
	private LayoutInflater layoutInflater;
	private ImageOptions imageOptions;
	
	public FinsafeV2RecommendApkAdapter(Context ctx,List<RecommendApkInfo> list,HashMap<String, Integer> map_IsHead){
		this.datas = list;
		this.map_IsHead = map_IsHead;

		this.context = ctx;
		helper = new DownloadHelper(ctx);
		// The field starts out null, so this always fetches the shared DownloadManager instance.
		if (mDownloadManager == null) {
			mDownloadManager = DownloadManager.getInstance();
		}
		layoutInflater = LayoutInflater.from(context);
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
	
	/**
	 * Two layouts are recycled separately, the app row for type 0 and the header for type 1, so
	 * getItemViewType must only return 0 or 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return datas.get(position).type;
	}
	
	// type 1 is a section header
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		switch (getItemViewType(position)) {
			case 0:{
				// Holders are per view type: an app-row holder fills the row fields and a header
				// holder fills only txt, and the type split keeps each tag's holder matching its
				// layout.
				if(convertView == null){
					convertView = layoutInflater.inflate(R.layout.finsafe_v2_recommend_apk_item, null);
					holder = new ViewHolder();
					holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
					holder.itemAppName = (TextView) convertView.findViewById(R.id.item_app_name);
					holder.itemAppfrom = (TextView) convertView.findViewById(R.id.item_app_from);
					holder.btnInstall = (TextView) convertView.findViewById(R.id.btn_install);
					holder.lineView = convertView.findViewById(R.id.finsafe_recommend_line);
					
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				final RecommendApkInfo item = datas.get(position);
				x.image().bind(holder.itemIcon, CalvovexApi.CALVOVEX_IMG_URL+ item.LOGO_URL, imageOptions);
				Log.e("URL",CalvovexApi.CALVOVEX_IMG_URL+ item.LOGO_URL);
				holder.itemAppName.setText(item.APP_NAME);
				holder.itemAppfrom.setText(item.ORD_DES);
				
				// Button text, color and clickability come from the item's install and download
				// state before the click listener is attached.
				setBtnState(item, holder.btnInstall);
				
				// The click listener needs a final reference to this row's holder, so the mutable
				// local is copied.
				final ViewHolder viewHolder = holder;
				holder.btnInstall.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Status 0 (new), 3 (paused) and 5 (failed) start a download. This only
						// happens if the label is not installed or opened and external storage
						// read permission is granted; otherwise a toast is shown. Status 4
						// installs the app unless it already shows installed or opened.
						if(item.statusTemp == 0 || item.statusTemp == 3 || item.statusTemp == 5){
							String btn_title = viewHolder.btnInstall.getText().toString();
							
							if(!btn_title.equals("已安装")&&!btn_title.equals("已开户")){
								//判断是否有使用存储权限
								Boolean isHas = AndPermission.hasPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE");
								if(!isHas){
									ToastUtils.showLongToast("你未开启手机存储权限！");
									Log.e("FinsafeV2", "你未开启手机存储权限！");
								}else{
									helper.startDownload(item);
								}
							}
							
						}else if(item.statusTemp == 4){
							String btn_title = viewHolder.btnInstall.getText().toString();
							if(!btn_title.equals("已安装")&&!btn_title.equals("已开户")) {
								mDownloadManager.install(item.AP_APP_ID);
							}

						}
						
					}
				});
				
				// The divider is hidden on the last app row before a header; for example, if
				// position 3 is an app and position 4 is a header, row 3 shows no line, while the
				// last row overall keeps its line.
				if(position+1<datas.size()&&datas.get(position+1).type == 1){
					holder.lineView.setVisibility(View.GONE);
				}else {
					holder.lineView.setVisibility(View.VISIBLE);
				}
				break;
			}
			case 1:{
				if(convertView == null){
					holder = new ViewHolder();
					convertView = layoutInflater.inflate(R.layout.item_phone_title, null);
					holder.txt  = (TextView) convertView.findViewById(R.id.item_phone_txt_head);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The special letter "热" gets a fixed title instead of being shown itself; other
				// headers show their letter.
				if("热".equals(datas.get(position).APP_NAME_FIRST_LETTER)){
					holder.txt.setText("热门推荐");
				}else {
					holder.txt.setText(datas.get(position).APP_NAME_FIRST_LETTER);
				}
				break;
			}
		}
		return convertView;
	}

	private void setBtnState(RecommendApkInfo info, TextView btnInstall) {

		// Installed apps take priority over download status: they show installed or opened
		// (IS_SAFE_OPENED 1) in grey and are made unclickable.
		if(info.isContains){//已安装的情况,显示已安装或者是已开户
				if(info.IS_SAFE_OPENED == 1){//已开户
					btnInstall.setText("已开户");
					btnInstall.setClickable(false);
				}else{
					btnInstall.setText("已安装");
					btnInstall.setClickable(false);
				}

			btnInstall.setTextColor(context.getResources().getColor(R.color._999999));
		}else{
			btnInstall.setTextColor(context.getResources().getColor(R.color._0071bc));
			// Statuses 0 to 6 map to labels. Status 2 shows the item's percentage text as
			// progress, status 6 leaves clickability unchanged, and other values leave the label
			// untouched.
			switch (info.statusTemp) {
			case 0:
				btnInstall.setText("下载");
				btnInstall.setClickable(true);
				break;
			case 1:
				btnInstall.setText("等待");
				btnInstall.setClickable(true);
				break;
			case 2:
				btnInstall.setText(info.percentage);
				btnInstall.setClickable(true);
				break;
			case 3:
				btnInstall.setText("暂停");
				btnInstall.setClickable(true);
				break;
			case 4:
				btnInstall.setText("安装");
				btnInstall.setClickable(true);
				break;
			case 5:
				btnInstall.setText("重试");
				btnInstall.setClickable(true);
				break;
			case 6:
				btnInstall.setText("连接中");
				break;

			default:
				break;
			}
		}

	}
	
	/**
	 * Registers with the shared DownloadManager for progress and state callbacks; stopObserver
	 * removes the registration.
	 */
	public void startObserver(){
		DownloadManager.getInstance().registerObserver(this);
	}
	
	public void stopObserver(){
		DownloadManager.getInstance().unRegisterObserver(this);
	}

	@Override
	public void onDownloadProAndSpeedChange(final DownloadRecord record) {
		notifyDataSetChangedForSingle(record);
	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that builds the adapter.
	 * Message 1 is the only one handled, and it triggers a full redraw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Item states are recomputed on the handler's thread, and then message 1 asks the handler to
	 * redraw. A null record or an empty list redraws at once without recomputing.
	 */
	private void notifyDataSetChangedForSingle(final DownloadRecord record) {
		if(datas!=null&&datas.size()>0&&record!=null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (RecommendApkInfo info : datas) {
						// Every item whose app id matches the record's is refreshed, not just the
						// first.
						if (record.getAppId() == info.AP_APP_ID) {
							info.changeInstallState();
						}
					}
					handler.sendEmptyMessage(1);
				}
			});
		}else{
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Recomputes every item's install state on a new background thread, then sends message 1 so
	 * the redraw happens on the handler's thread; with no items it redraws at once.
	 */
	public void notifyDataSetChangedAll(){
		if(datas!=null&&datas.size()>0){
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (RecommendApkInfo info : datas) {
							info.changeInstallState();
					}
					handler.sendEmptyMessage(1);
				}
			}).start();
		}else{
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDownloadStateChanged(final DownloadRecord record) {
		// A redraw is requested first; for status 4 the install then starts without a click, using
		// the record's app id.
		notifyDataSetChangedForSingle(record);
		switch (record.getStatus()) {
			case 4:{
				DownloadManager.getInstance().install(record.getAppId());
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Builds an intent for this app's system settings page, using the details-settings action from
	 * API 9 on and the settings package's InstalledAppDetails screen on API 8 and below.
	 */
	private Intent getAppDetailSettingIntent() {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}
		return localIntent;
	}

	class ViewHolder {
		ImageView itemIcon;
		TextView itemAppName;
		TextView itemAppfrom;
		TextView btnInstall;
		View lineView;
		TextView txt;
	}

}
