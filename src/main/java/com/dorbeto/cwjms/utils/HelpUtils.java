/*
 * Stores and reads strings in the private SharedPreferences file named text, which holds flags
 * such as userAgree; saves use commit, which writes synchronously, so a read right after a save
 * sees the new value.
 */
package com.dorbeto.cwjms.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HelpUtils {
    static public long nativeEndTime = 0;
    static public long nativeStartTime = 0;
    static public boolean isFirstLaunch;
  /**
   * 存储字符串
   */
  static public void saveStoreStr(Context context, String key, String text){
    SharedPreferences preferences = context.getSharedPreferences("text", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, text);
    editor.commit();
  }

  /**
   * 获取存储的字符串
   */
  static public String getStoreStr(Context context, String key){
    SharedPreferences preferences = context.getSharedPreferences("text", Context.MODE_PRIVATE);
    // Returns null when the key has never been saved.
    return preferences.getString(key,null);
  }

  /**
   * 清除存储的全部字符串
   */
  static public void clearStoreStr(Context context, String key){
    SharedPreferences preferences = context.getSharedPreferences("text", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = preferences.edit();
    editor.clear().commit();
  }
}
