/*
 * Queries a content provider for install attribution of a package and returns the result as a JSON
 * string built by Gson. The row's entry, install-finish and download-start times and its track id
 * go into an Ascribe holder. When the track id is itself JSON, its channel, callback, taskid,
 * subTaskId and RTAID values are copied too, and unread fields stay empty strings.
 */
package com.dorbeto.cwjms.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Data;

public class HuaWeiAscribeUtils {
  private static final String TAG = "演示华为应用下载";
  private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
  private static final int INDEX_ENTER_AG_TIME = 1;
  private static final int INDEX_INSTALLED_FINISH_TIME = 2;
  private static final int INDEX_START_DOWNLOAD_TIME = 3;
  private static final int INDEX_TRACKID = 4;
  public static String getTrackId(Activity activity, String packageName) {
    Ascribe ascribe = new Ascribe();
    String trackId = null;
    Uri uri = Uri.parse(PROVIDER_URI);
    // Try-with-resources closes the cursor; any exception from the query or cursor reads is
    // swallowed, leaving fields as already set.
    try (
      Cursor cursor =
        activity.getContentResolver().query(uri, null, null, new String[] { packageName },null);) {
      if (cursor != null) {
        cursor.moveToFirst();
        // Needs at least five columns to read the track id; fewer is logged as unsupported.
        if (cursor.getColumnCount() > INDEX_TRACKID) {
          ascribe.indexEnterAGTime = cursor.getString(INDEX_ENTER_AG_TIME);
          ascribe.indexInstalledFinishTime = cursor.getString(INDEX_INSTALLED_FINISH_TIME);
          ascribe.indexStartDownloadTime = cursor.getString(INDEX_START_DOWNLOAD_TIME);
          ascribe.trackId = cursor.getString(INDEX_TRACKID);

          trackId = cursor.getString(INDEX_TRACKID);
        } else {
          Log.e(TAG, "AppGallery not support");
        }
      }
    } catch (Exception e) {
    }

    if(!TextUtils.isEmpty(trackId)){
      try {
        // Keys are read in order and a missing key throws JSONException, so later keys keep their
        // empty defaults: a track id with channel and callback but no taskid fills only those two.
        JSONObject json = new JSONObject(trackId);
        ascribe.channel = json.getString("channel");
        ascribe.callback = json.get("callback");
        ascribe.taskid = json.get("taskid");
        ascribe.subTaskId = json.get("subTaskId");
        ascribe.RTAID = json.get("RTAID");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return new Gson().toJson(ascribe);
  }


  @Data
  private static class Ascribe {
    public String indexEnterAGTime = "";
    public String indexInstalledFinishTime = "";
    public String indexStartDownloadTime = "";
    public String trackId = "";
    public Object taskid = "";
    public Object subTaskId = "";
    public Object RTAID = "";
    public Object callback = "";
    public String channel = "";
  }

}
