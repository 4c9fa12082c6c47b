/*
 * Shows the signed-in user's profile and sends every change back to the server. initView calls
 * getDatas, which posts a GET_PSON_INFO request and fills the views through setViewDatas.
 * Nickname, profession, residence and signature are edited in child screens opened with
 * startActivityForResult. Sex comes from a popup, and the avatar from TakePhoto camera or gallery
 * capture. Each accepted change updates a view or field and calls update, which posts the whole
 * profile as ADD_UPD_INFO and then reloads it through getDatas.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.CommonParam;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.config.SysConstants;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.IOSDialog.ActionSheetDialog;
import com.bs.finance.widgets.SexPopupWindow;
import com.bs.finance.widgets.ToastUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人资料
 */
@ContentView(R.layout.activity_my_personal_data)
public class MyPersonalDataActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = MyClubOrderActivity.class.getName();
    /**
     * Created lazily by getTakePhoto. The action sheet handlers use this field directly, so they
     * rely on onCreate having already created it.
     */
    private TakePhoto takePhoto;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.zy_tv)
    private TextView zy_tv;
    @ViewInject(R.id.gxqm_tv)
    private TextView gxqm_tv;
    /**
     * Holds the TakePhoto call that invoke found waiting for a permission, so
     * onRequestPermissionsResult can hand it back to PermissionManager.
     */
    private InvokeParam invokeParam;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.sex_tv)
    private TextView sex_tv;
    @ViewInject(R.id.jzd_tv)
    private TextView jzd_tv;
    @ViewInject(R.id.phone_tv)
    private TextView phone_tv;
    /**
     * Original path of the latest captured avatar, and null until a capture succeeds. Once set, it
     * stays set, so every later update attaches that file again.
     */
    String photoPath;
    /**
     * The residence parts are kept apart from the jzd_tv text because update sends them as
     * separate fields. setViewDatas and the residence result both set them.
     */
    String mProvince = "";
    String mCity = "";
    String mCounty = "";
    String mXxdz = "";
    /**
     * The nickname as the server returned it. It can be null while tv_nickname shows the phone
     * number instead. update sends it, and the nickname editor is prefilled with it.
     */
    String OTHER_NAME = "";

    @Event(R.id.rlayout_back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    //修改昵称
    @Event(R.id.tv_nickname_ll)
    private void modifyNickname(View v) {
        Intent intent = new Intent(this, MyModifyNicknameActivity.class);
        intent.putExtra("request_code", SysConstants.RequstCode.MyPersonNC);
        // Prefilled from OTHER_NAME rather than the label, so the phone-number fallback is never
        // offered as the current nickname.
        intent.putExtra("nick", OTHER_NAME);
        startActivityForResult(intent, SysConstants.RequstCode.MyPersonNC);
    }

    //修改头像
    @Event(R.id.iv_head_ll)
    private void editHeadOnclick(View v) {
        // Both sheet items build a timestamped .jpg path in a temp folder on external storage and
        // create the folder if needed. Each applies the compression and capture options, then
        // starts either a camera capture or a gallery pick with the same crop options. The outcome
        // arrives in takeSuccess, takeFail or takeCancel.
        new ActionSheetDialog(this).builder().setCancelable(true)
                .addSheetItem("拍摄新照片", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                File file = new File(Environment.getExternalStorageDirectory(),
                                        "/temp/" + System.currentTimeMillis() + ".jpg");
                                if (!file.getParentFile().exists())
                                    file.getParentFile().mkdirs();
                                Uri imageUri = Uri.fromFile(file);
                                configCompress(takePhoto);
                                configTakePhotoOption(takePhoto);
                                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                            }
                        }).addSheetItem("从图片库选取", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        File file = new File(Environment.getExternalStorageDirectory(),
                                "/temp/" + System.currentTimeMillis() + ".jpg");
                        if (!file.getParentFile().exists())
                            file.getParentFile().mkdirs();
                        Uri imageUri = Uri.fromFile(file);
                        configCompress(takePhoto);
                        configTakePhotoOption(takePhoto);
                        takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                    }
                }).show();
    }

    //修改性别
    @Event(R.id.sex_tv_ll)
    private void editSexOnclick(View v) {
        showPop(v);
    }

    //修改职业
    @Event(R.id.zy_tv_ll)
    private void editProfessionOnclick(View v) {
        Intent intent = new Intent(this, MyModifyProfessionActivity.class);
        intent.putExtra("request_code", SysConstants.RequstCode.MyPersonZY);
        // Sends the label's current text as the prefill, so the editor starts from what is on
        // screen.
        intent.putExtra("zy", zy_tv.getText().toString());
        startActivityForResult(intent, SysConstants.RequstCode.MyPersonZY);
    }

    //修改居住地
    @Event(R.id.jzd_ll)
    private void editResidenceOnclick(View v) {
        Intent intent = new Intent(this, MyResidenceActivity.class);
        intent.putExtra("request_code", SysConstants.RequstCode.MyPersonJZD);
        startActivityForResult(intent, SysConstants.RequstCode.MyPersonJZD);
    }

    //修改个性签名
    @Event(R.id.gxqm_tv_ll)
    private void editPersonalizedSignature(View v) {
        Intent intent = new Intent(this, MyModifyAutographActivity.class);
        intent.putExtra("request_code", SysConstants.RequstCode.MyPersonGXQM);
        intent.putExtra("gxqm", gxqm_tv.getText().toString());
        startActivityForResult(intent, SysConstants.RequstCode.MyPersonGXQM);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getTakePhoto runs before super.onCreate, so the takePhoto field exists and has its saved
        // state restored before anything else in the lifecycle uses it.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("个人资料");
        getDatas();
    }

    @Override
    protected void initData() {

    }

    private void showPop(View v) {
        // Only positions 1 and 2 set the sex and submit. Any other position leaves the label and
        // the server unchanged.
        new SexPopupWindow(this).setmItemsOnClick(new SexPopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(int position) {
                switch (position) {
                    case 1:
                        sex_tv.setText("男");
                        update();
                        break;
                    case 2:
                        sex_tv.setText("女");
                        update();
                        break;
                }
            }
        });
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Uses TakePhoto's own gallery and turns on its image-correction option.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    //压缩
    private void configCompress(TakePhoto takePhoto) {

        boolean showProgressBar = true;
        boolean enableRawFile = true;

        // The first call passes no config and no progress bar. The second installs the config
        // built below, with the progress bar on and the raw file kept.
        takePhoto.onEnableCompress(null, false);
        //压缩图片大小上限
        int maxSize = Integer.parseInt("102400");
        // Width and height are both 800, so the larger of the two passed to setMaxPixel is 800.
        int width = Integer.parseInt("800");
        int height = Integer.parseInt("800");
        //对图片进行压缩大小
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height).enableReserveRaw(enableRawFile)
                .create();
        //进行压缩
        takePhoto.onEnableCompress(config, showProgressBar);
    }


    /**
     * 裁剪输出
     *
     * @return
     */
    private CropOptions getCropOptions() {
        boolean withWonCrop = true;
        int height = Integer.parseInt("800");
        int width = Integer.parseInt("800");
        CropOptions.Builder builder = new CropOptions.Builder();
        // Equal aspect values, 800 by 800, give a square 1:1 crop, done with TakePhoto's own crop
        // tool.
        builder.setAspectX(width).setAspectY(height);
        builder.setWithOwnCrop(withWonCrop);
        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto handles its own capture and crop results first. The branches below handle only
        // the profile editors' request codes.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        //修改职业
        if (requestCode == SysConstants.RequstCode.MyPersonZY && resultCode == SysConstants.RequstCode.MyPersonZY) {
            // Each child screen returns its request code as the result code, so every branch needs
            // both codes to equal the same constant before it reads the extras.
            String zy = data.getStringExtra("zy");
            zy_tv.setText(zy);
            update();
        }
        //修改个性签名
        if (requestCode == SysConstants.RequstCode.MyPersonGXQM && resultCode == SysConstants.RequstCode.MyPersonGXQM) {
            String gxqm = data.getStringExtra("gxqm");
            gxqm_tv.setText(gxqm);
            update();
        }
        //修改居住地
        if (requestCode == SysConstants.RequstCode.MyPersonJZD && resultCode == SysConstants.RequstCode.MyPersonJZD) {
            // The residence screen returns a SerializableMap under "zz". Province, city, county
            // and the detail "xxdz" are stored for update, but only the first three are shown,
            // joined by single spaces.
            SerializableMap myMap = (SerializableMap) data.getExtras().get("zz");
            Map<String, String> getIntentMap = myMap.getMap();
            mProvince = getIntentMap.get("mProvince");
            mCity = getIntentMap.get("mCity");
            mCounty = getIntentMap.get("mCounty");
            String mStreet = getIntentMap.get("mStreet");
            mXxdz = getIntentMap.get("xxdz");
            jzd_tv.setText(mProvince + " " + mCity + " " + mCounty);
            update();
        }
        //修改昵称
        if (requestCode == SysConstants.RequstCode.MyPersonNC && resultCode == SysConstants.RequstCode.MyPersonNC) {
            //获取回传的昵称
            String gxqm = data.getStringExtra("name");
            // Updating OTHER_NAME makes the next update send the new nickname and the next edit
            // start from it.
            OTHER_NAME = data.getStringExtra("name");
            tv_nickname.setText(gxqm);
            //提交修改数据
            update();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the raw permission result into a TakePhoto permission type, then lets
        // PermissionManager resume or drop the waiting invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wraps TakePhotoImpl in a proxy from TakePhotoInvocationHandler bound to this
            // activity. As the InvokeListener, the activity has invoke consulted so permissions
            // are checked before TakePhoto methods run.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "getOriginalPath：" + result.getImage().getOriginalPath());
        // The original, uncompressed path is what update uploads. The compressed path is only
        // logged.
        photoPath = result.getImage().getOriginalPath();
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
        update();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission request is still pending, so the call is kept for
        // onRequestPermissionsResult to pick up.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    //获取数据
    private void getDatas() {
        // The request body is one form field, param_key, holding JSON of the form {head:
        // CommonParam.headParam(TYPE), param: {TYPE}}.
        String url = CalvovexApi.CALVOVEX_URL;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("TYPE", "GET_PSON_INFO");
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_PSON_INFO"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Map<String, String> resultMap = JsonUtil.parseJsonStr(s);
                Map<String, String> resultHeadMap = JsonUtil.parseJsonStr(resultMap.get("head"));
                String code = resultHeadMap.get("CODE");
                // The request counts as a success only when the head's CODE is "0". The data
                // section is then parsed into a flat string map for setViewDatas. Any other code,
                // or an error, shows the network-error toast.
                if ("0".equals(code)) {
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s)
                            .get("data"));
                    Log.e("我的资料result赋值详情", s + "");
                    setViewDatas(resultListMap);
                } else {
                    ToastUtils.showLongToast(getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.showLongToast(getResources().getString(R.string.error_network));
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //将数据设置进界面
    void setViewDatas(Map<String, String> map) {
        //昵称
        OTHER_NAME = map.get("OTHER_NAME");
        // When OTHER_NAME is missing, the label falls back to PHONE_NUM, while the OTHER_NAME
        // field stays null.
        tv_nickname.setText(map.get("OTHER_NAME") == null ? map.get("PHONE_NUM") : map.get("OTHER_NAME"));
        //手机号
        phone_tv.setText(map.get("PHONE_NUM"));
        //性别
        sex_tv.setText(map.get("SEX") == null ? "" : map.get("SEX").equals("1") ? "男" : "女");
        //职业
        zy_tv.setText(map.get("WORK") == null ? "" : map.get("WORK"));
        //居住地
        String PROVINCE = map.get("PROVINCE") == null ? "" : map.get("PROVINCE");
        // Missing parts become "", so PROVINCE "A", no CITY and COUNTY "C" display as "A  C", with
        // two spaces.
        String CITY = map.get("CITY") == null ? "" : map.get("CITY");
        String COUNTY = map.get("COUNTY") == null ? "" : map.get("COUNTY");
        mProvince = PROVINCE;
        mCity = CITY;
        mCounty = COUNTY;
        jzd_tv.setText(PROVINCE + " " + CITY + " " + COUNTY);
        //个性签名
        gxqm_tv.setText(map.get("SIGN"));
        // The avatar is center-cropped, with a placeholder image shown both while loading and on
        // failure.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)

                .setRadius(DensityUtil.dip2px(1.6843176E07F))

                .setIgnoreGif(false)

                .setCrop(true)

                .setFailureDrawableId(R.mipmap.pic)

                .setLoadingDrawableId(R.mipmap.pic)

                .build();
        // The avatar URL is CALVOVEX_IMG_URL followed directly by the returned HEAD_ING_URL.
        x.image().bind(iv_head, CalvovexApi.CALVOVEX_IMG_URL + map.get("HEAD_ING_URL"), imageOptions);
    }

    //提交个人资料修改
    private void update() {
        String url = CalvovexApi.CALVOVEX_URL;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("TYPE", "ADD_UPD_INFO");
        // update reads every value from the current views and fields, so a single edit resends the
        // whole profile.
        paramMap.put("PHONE_NUM", phone_tv.getText().toString());
        paramMap.put("OTHER_NAME", OTHER_NAME);
        // Sex is encoded as 男 to "1", 女 to "2", and anything else to "". setViewDatas decodes "1"
        // as 男, any other non-null value as 女, and null as blank.
        paramMap.put("SEX", sex_tv.getText().toString().equals("男") ? "1" : sex_tv.getText().toString().equals("女") ? "2" : "");
        paramMap.put("WORK", zy_tv.getText().toString());
        paramMap.put("PROVINCE", mProvince);
        paramMap.put("CITY", mCity);
        paramMap.put("COUNTY", mCounty);
        paramMap.put("ADDRESS", mXxdz);
        paramMap.put("SIGN", gxqm_tv.getText().toString());

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("ADD_UPD_INFO"));
        listMap.put("param", paramMap);

        RequestParams params = new RequestParams(url);
        // paramMap is already inside listMap, and the JSON is built only afterwards, so
        // HEAD_ING_URL added here is still sent. Without a photo, the literal string "null" is
        // sent.
        if (photoPath != null) {
            params.addBodyParameter("file", new File(photoPath));
            paramMap.put("HEAD_ING_URL", photoPath);
        } else {
            paramMap.put("HEAD_ING_URL", "null");
        }
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        Log.e("我的资料上传", listMap + "");
        CalvovexApi.sendPostRequest(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("修改成功详情", s + "");
                Map<String, String> resultMap = JsonUtil.parseJsonStr(s);
                Map<String, String> resultHeadMap = JsonUtil.parseJsonStr(resultMap.get("head"));
                String code = resultHeadMap.get("CODE");
                // Both outcomes reload through getDatas, so the views end up showing the server's
                // state. On failure, the local edits are replaced.
                if ("0".equals(code)) {
                    ToastUtils.showLongToast("修改成功");
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(s)
                            .get("data"));
                    Log.e("我的资料修改成功详情", s + "");
                    getDatas();
                } else {
                    ToastUtils.showLongToast("修改失败");
                    getDatas();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a network error, only the toast is shown and nothing is reloaded, so the
                // views keep the unsaved local edits.
                ToastUtils.showLongToast(getResources().getString(R.string.error_network));
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
