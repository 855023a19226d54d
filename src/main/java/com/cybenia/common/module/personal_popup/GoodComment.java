/*
 * Decides whether and when to show a rate-the-app popup after login and counts how often it may
 * appear per day. checkPop fetches popup settings, copies them into the GoodCommentInfo singleton
 * and, unless TodayUtil.isGoMarketCommon returns true, starts a fresh GoodComment through
 * goGoodComment. goGoodComment picks a counting case from the date and count stored in the
 * now_date preferences, GoodCommentNode shows GoodCommentView immediately or after a delay, and
 * GoodCommentShowtimeNum updates the stored count. The preferences field is set in goGoodComment,
 * so that method must run before the other two.
 */
package com.cybenia.common.module.personal_popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.cybenia.api.ApiClient;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.common.model.ResultInfo;
import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;

public class GoodComment{


    /**
     * Holds delayed popup runnables so closeGoodComment can cancel a popup not yet shown; created
     * without a looper argument, it binds to the constructing thread's looper.
     */
    public Handler mHandler = new Handler();

    private GoodCommentView goodCommentView;

    private static GoodComment instance;

    private GoodComment(){}

    public static GoodComment getInstance(){
        if(instance == null){
            instance = new GoodComment();
        }
        return instance;
    }

    public void checkPop(
            final Context mContext,
            String user_id, String role_id, String server_id
    ) {
        // Only code 0 with non-null data is parsed; any other outcome is logged and nothing is
        // shown.
        ApiClient.getInstance().apiPopup(user_id, role_id, server_id, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo result) {
                if (result.code == 0) {
                    String result1 = result.data;
                    if (result1 == null) {
                        FLogger.d("goodComment-返回数据为空:" + result.msg);
                        return;
                    }

                    //获取配置，
                    JSONObject jsonObject = null;
                    try {
                        // Numeric settings arrive as strings for Integer.parseInt; a missing key
                        // leaves the singleton's earlier value, while a non-numeric value throws
                        // NumberFormatException, caught below, which skips the popup logic.
                        jsonObject = new JSONObject(result1);
                        // The server answered for this user, so user_id is its numeric id.
                        GoodCommentInfo.getInstance().setUser_id(Integer.parseInt(user_id));
                        //是否开启截图
                        if (jsonObject.has("is_screenshot"))
                            GoodCommentInfo.getInstance().setIs_screenshot(Integer.parseInt(jsonObject.optString("is_screenshot")));
                        //显示节点
                        if (jsonObject.has("display_node"))
                            GoodCommentInfo.getInstance().setDisplay_node(Integer.parseInt(jsonObject.optString("display_node")));
                        //评论弹窗 标题
                        GoodCommentInfo.getInstance().setTitle(jsonObject.optString("title"));
                        //评论弹窗 内容
                        GoodCommentInfo.getInstance().setContent(jsonObject.optString("bg_image"));
                        //跳转url
                        GoodCommentInfo.getInstance().setAppraise_url(jsonObject.optString("appraise_url"));
                        //显示次数
                        if (jsonObject.has("display_times"))
                            GoodCommentInfo.getInstance().setDisplay_times(Integer.parseInt(jsonObject.optString("display_times")));
                        //好评大图
                        GoodCommentInfo.getInstance().setComment_img(jsonObject.optString("comment_img"));
                        //截图大图
                        GoodCommentInfo.getInstance().setScreenshot_img(jsonObject.optString("screenshot_img"));
                        // When isGoMarketCommon returns true the settings stay stored but no popup
                        // is scheduled.
                        TodayUtil todayUtil = new TodayUtil();
                        Boolean istoday = todayUtil.isGoMarketCommon(mContext);
                        if (istoday) return;
                        FLogger.d("goodComment-发起好评激活");
                        // A new GoodComment, not the singleton, runs the popup; storing it in
                        // GoodCommentInfo keeps the reference whose closeGoodComment cancels its
                        // pending timer.
                        GoodComment goodComment = new GoodComment();
                        goodComment.goGoodComment(mContext);
                        GoodCommentInfo.getInstance().setGoodComment(goodComment);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    FLogger.d("goodComment-返回code:" + result.msg);
                    return;
                }
            }
        });
    }

    /**
     * Shared by goGoodComment and GoodCommentShowtimeNum; now_date holds display_nowdate_sp, the
     * day of the last counted showing, and display_time_sp, the showings left for that day.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String display_nowdate_sp;
    boolean isSameDay;
    int display_time_sp;



    /**
     * Chooses the case passed to GoodCommentNode: 0 when display_times is 0 and nothing is stored,
     * 1 when no date is stored yet, 2 when the stored date is today and showings remain, 3 when
     * the stored date is another day.
     */
    public void goGoodComment(Context mContext) {
        sharedPreferences = mContext.getSharedPreferences("now_date", Context.MODE_PRIVATE);
        if (GoodCommentInfo.getInstance().getDisplay_times() == 0) {//显示次数为无限次
            FLogger.d("goodComment-显示次数为无限次");
            //节点显示
            GoodCommentNode(mContext, 0);
        } else {//显示次数为有限次
            FLogger.d("goodComment-显示次数有限");
            //创建一个编辑器对象，便于操作
            editor = sharedPreferences.edit();
            display_nowdate_sp = sharedPreferences.getString("display_nowdate_sp", "");
            if (display_nowdate_sp == "") {
                //节点显示
                GoodCommentNode(mContext, 1);
            } else {
                FLogger.d("goodComment-sp存储的时间为:" + display_nowdate_sp);
                //isSameDay是否是同一天，true同一天，false不是同一天
                TodayUtil todayUtil = new TodayUtil();
                isSameDay = todayUtil.isToday(display_nowdate_sp);
                if (isSameDay) {//true同一天
                    // Example with display_times 3: the first showing stores 2, later same-day
                    // showings store 1 then 0, and the next same-day call stops here; a new day
                    // resets through case 3.
                    display_time_sp = sharedPreferences.getInt("display_time_sp", 0);
                    if (display_time_sp <= 0) {//小于等于0，不再弹出
                        FLogger.d("goodComment-显示次数小于等于0，不再弹出");
                        return;
                    }
                    //节点显示
                    GoodCommentNode(mContext, 2);
                } else {//false不是同一天
                    //节点显示
                    GoodCommentNode(mContext, 3);
                }

            }
        }
    }

    /**
     * display_node is the wait in minutes, with 0 meaning show immediately; for example 5 gives 5
     * * 60 * 1000 = 300000 ms on mHandler.
     */
    private void GoodCommentNode(Context mContext, int showtimeType) {

        if (GoodCommentInfo.getInstance().getDisplay_node() == 0) {//登录后打开弹窗
            FLogger.d("goodComment-登录后立刻打开弹窗");
            goodCommentView = new GoodCommentView(mContext);
            goodCommentView.init(mContext);
            // The count is updated only when the view is created, so a delayed popup cancelled by
            // closeGoodComment is not counted.
            GoodCommentShowtimeNum(showtimeType);
        } else {//登录后延迟display_node分钟打开弹窗
            FLogger.d("goodComment-登录后的" + GoodCommentInfo.getInstance().getDisplay_node() + "分钟后打开弹窗");
            final int showTimer;
            showTimer = GoodCommentInfo.getInstance().getDisplay_node();
            final int showTimerMS = showTimer * 60 * 1000;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    goodCommentView = new GoodCommentView(mContext);
                    goodCommentView.init(mContext);
                    GoodCommentShowtimeNum(showtimeType);
                }
            };
            //启动定时器
            mHandler.postDelayed(runnable, showTimerMS);
        }

    }

    /**
     * 好评被激活，打开弹窗后的处理，先默认打开弹窗就算被激活
     */
    private void GoodCommentShowtimeNum(int showtimeType) {
        // Each counted case saves with commit, which writes synchronously, so the next
        // goGoodComment read sees it; cases 1 and 3 restart from display_times minus one and stamp
        // today's date, while case 2 only decrements the stored count.
        switch (showtimeType) {
            case 0:
                FLogger.d("goodComment-次数不做操作");
                break;
            case 1: {//首次运行程序
                //创建一个编辑器对象，便于操作
                editor = sharedPreferences.edit();
                FLogger.d("goodComment-首次运行程序");
                int display_time_sp = GoodCommentInfo.getInstance().getDisplay_times();
                display_time_sp = display_time_sp - 1;
                FLogger.d("goodComment-case1-显示次数：" + display_time_sp);
                editor.putString("display_nowdate_sp", new TodayUtil().getTime());
                editor.putInt("display_time_sp", display_time_sp);
                editor.commit();
                break;
            }
            case 2: {
                //创建一个编辑器对象，便于操作
                editor = sharedPreferences.edit();
                int display_time_sp = sharedPreferences.getInt("display_time_sp", 0);
                display_time_sp = display_time_sp - 1;
                FLogger.d("goodComment-case2-显示次数：" + display_time_sp);
                editor.putInt("display_time_sp", display_time_sp);
                editor.commit();
                break;
            }
            case 3: {
                //创建一个编辑器对象，便于操作
                editor = sharedPreferences.edit();
                editor.putString("display_nowdate_sp", new TodayUtil().getTime());
                int display_time_sp = GoodCommentInfo.getInstance().getDisplay_times();
                display_time_sp = display_time_sp - 1;
                FLogger.d("goodComment-case3-显示次数：" + display_time_sp);
                editor.putInt("display_time_sp", display_time_sp);
                editor.commit();
                break;
            }
        }

    }

    /**
     * 关闭好评活动，包括定时器
     */
    public void closeGoodComment() {
        // Passing null removes every pending runnable and message on this handler, including a
        // delayed popup.
        mHandler.removeCallbacksAndMessages(null);
    }
}
