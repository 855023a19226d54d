/*
 * Decides whether the good-comment prompt was muted for today, using the date and flag that
 * GoodCommentView's close button saves in the "now_date" preferences. Dates are yyyy-MM-dd strings
 * made by getTime, and isToday only checks them for string equality with today's formatted date,
 * so a flag saved on an earlier day no longer counts.
 */
package com.cybenia.common.module.personal_popup;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import com.cybenia.common.util.futils.FLogger;

public class TodayUtil {

    //判断今天是否已选择不再弹出
    public boolean isGoMarketCommon(Context context) {
        // MODE_PRIVATE is 0, the mode GoodCommentView uses when it writes these values, so both
        // sides open the same file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("now_date", Context.MODE_PRIVATE);
        String gift_tip_time = sharedPreferences.getString("gift_tip_time", "");
        // The flag only counts together with today's date, so after midnight the method returns
        // false even though the stored flag stays true.
        Boolean ignore_gift_tip = sharedPreferences.getBoolean("ignore_gift_tip", false);
        FLogger.d("goodComment-今日不再弹出框状态：" + ignore_gift_tip);
        if (isToday(gift_tip_time)) {
            FLogger.d("goodComment-时间是今天");
            if (ignore_gift_tip) {
                FLogger.d("goodComment-今天已选择不再弹出，且时间是今天");
                return true;
            } else {
                FLogger.d("goodComment-今天没选择不再弹出，且时间是今天");
                return false;
            }
        } else {
            if (gift_tip_time == "") {
                FLogger.d("goodComment-当前未获取不再弹出框时间");
            } else {
                FLogger.d("goodComment-时间是昨天");
            }
            return false;
        }

    }

    //判断是否是今天
    public boolean isToday(String time) {
        // Must match getTime's format exactly, as isToday compares strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(new Date());
        if (nowDate.equals(time)) {
            FLogger.d("goodComment-现在是今天");
            return true;
        } else {
            if (time == "") {
                FLogger.d("goodComment-当前未获取当前时间");
            } else {
                FLogger.d("goodComment-现在不是今天");
            }
            return false;
        }
    }

    //获取当前日期
    public String getTime() {
        // Uses the device's default time zone, as the SimpleDateFormat in isToday does, so both
        // strings describe the same local day.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Month index 0 (January) with day 7 gives "-01-07"; zero padding keeps the string equal
        // to the SimpleDateFormat output.
        int month = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH 返回值是 0-11
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String today = String.format("%04d-%02d-%02d", year, month, day);
        FLogger.d("当前时间为：" + today);
        return today;
    }
}
