/*
 * Uploads locally stored behavior records each time the service is started. onStart calls
 * fromLocalGetData, which, only while the network is connected, reads all Behavior rows from
 * MyApplication.db, turns each into a field map and sends them in one batch through CalvovexApi.
 * When the reply's head.CODE is "0" it deletes exactly the rows it read, matched by _ID, so
 * records written after the read stay for a later start; error or non-zero replies leave every row
 * in place to be sent again.
 */
package com.bs.finance.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bs.finance.MyApplication;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.bean.log.Behavior;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 行为统计上报
 */

public class BehaviorService extends Service {


  private static List<Behavior> lists = new ArrayList<Behavior>();

  @Override
  public IBinder onBind(Intent intent) {
    // No binding interface is offered; the service is driven only by start requests.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

  }
  /*
  * 从本地读取行为记录并上报，上报成功后删除本地记录
  * */

  private void fromLocalGetData() {
    try {
      // Without a connection nothing is read or sent; the records wait for a later start.
      if (NetworkUtils.isConnected()) {
        // Kept final so the callback can build its delete condition from the same records that
        // were uploaded.
        final List<Behavior> findAll = MyApplication.db.findAll(Behavior.class);
        if (findAll != null && findAll.size() > 0) {
          Log.e("log", "共：" + findAll.size() + "条记录");

          //组装数据
          List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
          Map<String, Object> putMap = null;
          // One map per record, keyed by the upper-case field names of the batch request.
          for (Behavior item : findAll) {
            putMap = new HashMap<String, Object>();
            putMap.put("_ID", item.get_id());
            putMap.put("APP_PLACE", item.getAppPlace());
            putMap.put("FROM_TYPE", item.getFromType());
            putMap.put("FROM_ID", item.getFromId());

            putMap.put("CREATE_TIME", item.getCreateTime());//创建时间

            putMap.put("NETWORK_TYPE", item.getNetworkType());//网络类型
            putMap.put("SOURCE_ID", item.getSourceId());


            putMap.put("FUNCTION_ID", item.getFunctionId());
            putMap.put("REMARK_DATA", item.getRemarkData());

            putMap.put("ITEM_VALUE", item.getItemValue());

            putMap.put("SOURCE_URL", item.getSourceUrl());
            putMap.put("FUNCTION_STATUS", item.getFunctionStatus());

            putMap.put("FUNCTION_DATE", item.getFunctionDate());

            putMap.put("ITEM_VALUE1", item.getItemValue1());
            putMap.put("ITEM_VALUE2", item.getItemValue2());
            listMap.add(putMap);
          }

          CalvovexApi.BATCH_RECORD_FUNCTION_LOG_INFO(listMap, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                      Log.e("log_result", result);
                      String head = JsonUtil.parseJsonStr(result).get("head");
                      String CODE = JsonUtil.parseJsonStr(head).get("CODE");
                      if ("0".equals(CODE)) {//提交成功，已成功记录
                        // Builds an _ID OR chain over the uploaded records; ids 4, 7 and 9 give
                        // three terms, so a record stored while the upload was in flight is not
                        // removed.
                        WhereBuilder b = WhereBuilder.b();
                        for (Behavior item : findAll) {
                          b.or("_ID", "=", item.get_id());
                        }
                        try {
                          // A failed delete is only logged, and those records are uploaded again
                          // on the next start.
                          MyApplication.db.delete(Behavior.class, b);
                        } catch (DbException e) {
                          e.printStackTrace();
                        }
                      }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                  }
          );
        }
      }
    } catch (DbException e) {
      e.printStackTrace();
    }
  }






  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);

    // Each start request runs one read-and-upload pass.
    fromLocalGetData();
  }
}
