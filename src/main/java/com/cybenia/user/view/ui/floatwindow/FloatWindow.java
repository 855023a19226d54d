/*
 * Runs an in-app floating button with a drop-down menu, added as a panel window through the
 * activity's WindowManager; the user can drag it, drop it on a delete strip at the top of the
 * screen, or tap it to open the menu. attachFloatWindow builds the view once, starts it hidden and
 * parks it half off one screen edge; show and hide then only toggle visibility, and release
 * removes it and drops the state. Subclasses supply the activity and context. The first touch
 * swaps in a drag listener that moves the window through the shared layoutParams, shows the delete
 * PopupWindow while dragging, and on release toggles the menu, then after a delay hides it and
 * snaps the button to the nearer edge.
 */
package com.cybenia.user.view.ui.floatwindow;

import com.cybenia.common.model.InitResultInfo;
import app.sdk.util.ResourceUtil;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.Extend;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserManager;
import com.cybenia.user.view.activity.SwitchAccountActivity;
import com.cybenia.user.view.activity.WebviewPageActivity;
import com.cybenia.common.util.futils.FLogger;

public abstract class FloatWindow {

    private LinearLayout floatLayout;
    private ImageView floatButton;
    private LinearLayout switchAccountLayout;
    private LinearLayout customerServiceLayout;
    private LinearLayout bindAccountLayout;
    private LinearLayout mainLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Handler handler;
    /**
     * Set on each menu toggle and cleared by the delayed snap task; while set, a short tap is
     * swallowed so the menu is not toggled twice.
     */
    private boolean menuAnimating;
    /**
     * Set once the initial edge placement has run and never cleared, so that placement happens
     * only once per created view.
     */
    private boolean animating;

    private PopupWindow popupWindow;
    private FrameLayout popupContent;

    // 初始化 WindowManager.LayoutParams
    private WindowManager.LayoutParams createLayoutParams() {
        // Stores the params in the shared field as well as returning them; the drag listener and
        // updatePosition mutate this same object.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // Not-touch-modal passes touches outside the button to the activity below, and
        // not-focusable keeps key events with the activity.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return layoutParams;
    }

    /**
     * 根据界面创建悬浮按钮和菜单
     * @param context 上下文
     * @return 悬浮按钮和主菜单
     */
    private LinearLayout createFloatView(final Context context) {
        // The layout and ids are resolved by name in the host package; getIdentifier returns 0 for
        // a missing name.
        floatLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("ald_float_button",
                        "layout", context.getPackageName()),
                null);

        // 设置为空透明
        floatLayout.setBackgroundColor(Color.TRANSPARENT);
        floatButton = floatLayout.findViewById(context.getResources()
                .getIdentifier("ald_float_bt", "id",
                        context.getPackageName()));
        mainLayout = floatLayout.findViewById(context.getResources()
                .getIdentifier("ald_float_main", "id",
                        context.getPackageName()));
        switchAccountLayout = floatLayout.findViewById(context.getResources()
                .getIdentifier("ald_float_switch_accout", "id",
                        context.getPackageName()));
        customerServiceLayout = floatLayout.findViewById(context.getResources()
                .getIdentifier("ald_float_customer_serices", "id",
                        context.getPackageName()));
        bindAccountLayout = floatLayout.findViewById(context.getResources()
                .getIdentifier("ald_float_bind_account", "id",
                        context.getPackageName()));

        // mainLayout initially hidden
        mainLayout.setVisibility(View.GONE);

        // 按钮和菜单
        floatButton.setOnTouchListener(new View.OnTouchListener() {
            // Runs on the first touch only: this listener replaces itself with the drag listener,
            // and the event that triggers the swap is consumed here, so the drag listener first
            // sees the events that follow.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 换成拖动监听器
                floatButton.setOnTouchListener(createTouchListener());
                FLogger.d("是否展开客服入口:" + InitResultInfo.getInstance().showFloatKFView);
                // The customer-service flag is read once, at that first touch; if it is off, the
                // entry is hidden and the menu narrowed to 130 dp, e.g. 260 px at density 2.0.
                if (!InitResultInfo.getInstance().showFloatKFView) {
                    // 不显示客服入口
                    customerServiceLayout.setVisibility(View.GONE);
                    if (mainLayout != null) {
                        // 根据屏幕密度转int
                        int width = Math.round(130 * context.getResources().getDisplayMetrics().density);
                        // 获取菜单布局参数
                        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
                        if (null != layoutParams) {
                            layoutParams.width = width;
                            mainLayout.setLayoutParams(layoutParams);
                        }
                    }

                }
                return true;
            }
        });
        // 菜单高度调整
        if (mainLayout != null) {
            // 判断是否有值
            if (TextUtils.isEmpty(ResourceUtil.getString(GameSdkImpl.getInstance().mApplicationContext,
                    "ald_language"))) {
                // 根据屏幕密度转int
                int height = Math.round(60 * context.getResources().getDisplayMetrics().density);
                // 获取菜单布局参数
                ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
                // Applies the fixed 60 dp height used when the language string is empty, e.g. 180
                // px at density 3.0; otherwise the XML height stays.
                if (null != layoutParams) {
                    layoutParams.height = height;
                    mainLayout.setLayoutParams(layoutParams);
                }
            }
        }

        bindListeners(context);

        return floatLayout;
    }

    // 创建拖动触摸监听器
    private View.OnTouchListener createTouchListener() {
        // Each call yields a new listener with its own start coordinates, so installing a fresh
        // one, as snapToEdge's animator does, resets the drag state.
        return new View.OnTouchListener() {
            float x = 0, y = 0;
            int moveX, moveY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // A leftover translation from the edge animation is cleared so the view
                        // sits at the window's origin before positions are measured.
                        if(v.getTranslationX() != 0){
                            v.setTranslationX(0);
                        }
                        x = event.getX();
                        y = event.getY();
                        // Window position at touch down, used on release to tell a tap from a
                        // drag.
                        moveX = layoutParams.x;
                        moveY = layoutParams.y;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(v.getTranslationX() != 0){
                            v.setTranslationX(0);
                        }
                        if (null == popupWindow) {
                            createPopupWindow();
                        }
                        // The delete strip is shown at the top of the activity's root view on the
                        // first move of each drag and dismissed on release.
                        if (!popupWindow.isShowing()) {
                            // 显示 FloatWindow 顶部删除的位置
                            popupWindow.showAtLocation(getActivity().getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);
                        }
                        // The button is over the delete strip when its top edge on screen is at or
                        // above the strip's bottom edge; the icon turns yellow then and black
                        // otherwise.
                        if (getScreenY(v) <= getScreenBottom(popupContent)) {
                            // 移动中进入删除位置
                            updateDeleteIcon(Color.YELLOW);
                        } else {
                            // 移动中离开删除位置
                            updateDeleteIcon(Color.BLACK);
                        }
                        // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                        layoutParams.x = (int) (layoutParams.x + (event.getX() - x) / 2.0F);
                        // Both axes move by half of the finger's offset from its down position
                        // inside the button, e.g. down at x=40 and now at x=60 adds 10 to
                        // layoutParams.x.
                        layoutParams.y = (int) (layoutParams.y + (event.getY() - y) / 2.0F);
                        updatePosition(layoutParams.x, layoutParams.y);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (null != popupWindow && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        // A release within 20 px of the start position on both axes counts as a
                        // tap; a tap while the delayed snap is still pending is ignored.
                        if(Math.abs(layoutParams.x - moveX) <= 20 && Math.abs(layoutParams.y - moveY) <= 20){
                            if (menuAnimating) {
                                return true; // 跳过事件防止重复触发
                            }
                        }
                        // Dropping over the strip removes the view from the window manager but
                        // keeps floatLayout and windowManager set, so later updatePosition calls
                        // skip the update and attachFloatWindow does nothing until release.
                        if (getScreenY(v) <= getScreenBottom(popupContent)) {
                            // 在删除区域松开，移除悬浮窗
                            windowManager.removeView(floatLayout);
                            return true;
                        }
                        // 点击图标显示和隐藏
                        mainLayout.setVisibility(
                                mainLayout.getVisibility() == View.VISIBLE ? View.GONE
                                        : View.VISIBLE);
                        mainLayout.invalidate();
                        menuAnimating = true;

                        if (null != handler) {
                            // The framework may reuse the delivered event after dispatch, so a
                            // copy is taken for the delayed task and recycled once used.
                            final MotionEvent upEvent = MotionEvent.obtain(event);
                            // After 1800 ms the menu is hidden whatever state the toggle left it
                            // in, then the button snaps to the edge nearest the release point;
                            // release() cancels this task if it is still pending.
                            handler.postDelayed(() -> {
                                menuAnimating = false;
                                mainLayout.setVisibility(View.GONE);
                                mainLayout.invalidate();
                                snapToEdge(upEvent, v);
                                upEvent.recycle();
                            }, 1800);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
    }

    // 返回对象相对于屏幕最顶部的距离，相当于对象的左上角坐标
    private int getScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int screenX = location[0];
        int screenY = location[1];
        return screenY;
    }

    // 返回对象相对于屏幕最底部的距离，相当于对象的左下角坐标
    private int getScreenBottom(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int screenX = location[0];
        int screenY = location[1];
        // The top edge on screen plus the view's height gives the bottom edge, e.g. a strip at y=0
        // with height 120 ends at 120.
        return screenY+view.getHeight();
    }

    // 创建 PopupWindow 作为移动删除区域
    private void createPopupWindow() {
        if (null == popupContent) {
            popupContent = createPopupContent();
        }
        // Each call replaces popupWindow with a new instance while reusing the single content
        // view, which is only built once.
        final PopupWindow temp = popupWindow = new PopupWindow(this.getActivity());
        temp.setContentView(popupContent);
        temp.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        temp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        temp.setBackgroundDrawable(new BitmapDrawable());
        temp.setOutsideTouchable(false);
        temp.setFocusable(true);
    }

    private void updateDeleteIcon(int color) {
        int imageId;
        // Any color other than black selects the yellow icon.
        if(Color.BLACK == color){
            imageId = ResourceUtil.getResId(this.getContext(), "drawable", "ald_delete_black");
        }else{
            imageId = ResourceUtil.getResId(this.getContext(), "drawable", "ald_delete_yellow");
        }
        // The icon is found by the tag set in createPopupContent, which ties the two methods
        // together.
        View view = this.popupWindow.getContentView().findViewWithTag("ald_delete_black_imageView");
        ImageView iv = (ImageView)view;
        iv.setImageResource(imageId);
    }

    private FrameLayout createPopupContent() {
        ImageView divider = new ImageView(this.getActivity());
        divider.setTag("ald_delete_black_imageView");
        divider.setPadding(0, 10, 0, 10);
        int imageId = ResourceUtil.getResId(this.getContext(), "drawable", "ald_delete_black");
        divider.setImageResource(imageId);

        FrameLayout frameLayout = new FrameLayout(this.getActivity());
        frameLayout.setBackgroundResource(ResourceUtil.getResId(this.getContext(), "drawable", "ald_rectangle_shape"));
        // 设置透明度
        frameLayout.setAlpha(0.7f);
        // 高度为屏幕高度的 1/16，宽度为屏幕宽度减去该高度
        int minWidth = getScreenHeight() / 16;
        // For example, on a 1080x1920 screen the strip is 120 px tall and 960 px wide.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getScreenWidth()-minWidth, minWidth);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        frameLayout.setLayoutParams(layoutParams);
        frameLayout.addView(divider);
        return frameLayout;
    }

    private int getScreenWidth() {
        // 获取屏幕宽度
        return this.getActivity().getResources().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        // 获取屏幕高度
        return this.getActivity().getResources().getDisplayMetrics().heightPixels;
    }

    public abstract Activity getActivity();

    public abstract Context getContext();

    public void attachFloatWindow(final boolean showLeft) {
        if (null == windowManager) {
            // A non-null windowManager marks the float as built, so repeat calls do nothing until
            // release or a failed addView clears it.
            windowManager = (WindowManager) this.getActivity().getSystemService(this.getActivity().WINDOW_SERVICE);
            // Create a handler and pass a Runnable object to handle the hide operation
            handler = new FloatHandler(Looper.getMainLooper());

            floatLayout = createFloatView(this.getActivity());
            // Starts hidden; the caller must call show() before anything appears.
            floatLayout.setVisibility(View.GONE);
            layoutParams = createLayoutParams();

            // Initialize PopupWindow for move-to-delete area
            createPopupWindow();

            // This listener does nothing while the button has no visible area, so the edge
            // placement waits until show() makes it visible; it then runs once and unregisters
            // itself.
            floatButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    if (floatButton == null) return;

                    if (floatButton.animate() != null && !animating && floatButton.getGlobalVisibleRect(new Rect())) {
                        animating = true;
                        if (showLeft) {
                            // The window x is set to minus half the screen width, e.g. -540 on a
                            // 1080 px screen, and the button is slid left by half its width inside
                            // the layout; y is passed as 0 and so left unchanged.
                            updatePosition(-FloatWindow.this.getScreenWidth()/2,0.0f);
                            floatButton.animate().x(-floatButton.getWidth() / 2f).start();
                        } else {
                            // The right-hand case also adds the button width to the half-screen
                            // offset and shifts the button right by half its width.
                            updatePosition(FloatWindow.this.getScreenWidth()/2 + floatButton.getWidth(),0.0f);
                            floatButton.animate().x(floatButton.getWidth() / 2f).start();
                        }
                        floatButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            // add float to containers
            if (!this.getActivity().isFinishing() && this.getActivity().getWindow() != null
                    && floatLayout != null) {
                // Adds only when the activity is alive and the view is not already attached; a
                // view with a window token is already in a window.
                if (floatLayout.getWindowToken() == null) {
                    if (windowManager != null){
                        try {
                            windowManager.addView(floatLayout, layoutParams);
                        } catch (Exception e) {
                            // A failed add clears windowManager so a later call can build it again.
                            FLogger.d("addView failed: " + e);
                            windowManager = null;
                            return;
                        }
                    }
                }
            }
        }
    }

    public void release() {
        if (null != windowManager) {
            // 要检查悬浮窗是否存在
            if (floatLayout.getWindowToken() != null) {
                // Only reached while the view is still attached, since a drop on the delete strip
                // may already have removed it.
                windowManager.removeViewImmediate(floatLayout);
            }
        }
        floatLayout = null;
        layoutParams = null;
        windowManager = null;
        if (null != handler) {
            // Dropping all callbacks cancels a pending delayed snap, which would otherwise touch
            // views after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // 隐藏窗口
    public void hide() {
        // Both hide and show only change visibility and do nothing before attach or after release,
        // since floatLayout is null then.
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
            FLogger.d("hideFloatWindow");
        }
    }
    // 显示窗口
    public void show() {
        if (floatLayout != null) {
            floatLayout.setVisibility(View.VISIBLE);
            FLogger.d("showFloatWindow");
        }
    }

    /**
     * Only forwards to Handler on the main looper; it is the target of the delayed snap task and
     * is cleared by release.
     */
    private static class FloatHandler extends Handler{
        public FloatHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
        }

        @Override
        public boolean sendMessageAtTime(@NonNull Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }

    void bindListeners(final Context context) {
        customerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a role id the call goes to Extend with code 103 and empty callbacks;
                // with one, the web page activity opens with the customer-service extra.
                if (null == AldTempData.getInstance().roleData || null == AldTempData.getInstance().roleData.getRoleId()) {
                    Extend.getInstance().callFunctionWithParamsCallBack(getActivity(), 103, new ExtendCallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), WebviewPageActivity.class);
                    // 客服页面
                    intent.putExtra("CUSTOMER_SERVICE_URL", "1");
                    context.startActivity(intent);
                }
            }
        });
        switchAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching account also hides the float until show() is called again.
                Intent intent = new Intent(getActivity(), SwitchAccountActivity.class);
                context.startActivity(intent);
                hide();
            }
        });
        bindAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserManager.getInstance().startAccountBind(getActivity());
            }
        });
    }

    // Snap to the left or right edge depending on where the touch was released
    public void snapToEdge(MotionEvent event, final View v) {
        // Button is still offset, skip
        if(v.getTranslationX() != 0){
            return;
        }
        int screenWidth =
                GameSdkImpl.getInstance().mApplicationContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight =
                GameSdkImpl.getInstance().mApplicationContext.getResources().getDisplayMetrics().heightPixels;

        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // Block touches while the animation runs
                floatButton.setOnTouchListener((v, event) -> true);
                floatButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // Activate the listener to detect and handle all touch events
                floatButton.setOnTouchListener(createTouchListener());
                floatButton.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                // Activate the listener to detect and handle all touch events
                floatButton.setOnTouchListener(createTouchListener());
                floatButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                floatButton.setOnTouchListener((v, event) -> true);
                floatButton.setEnabled(true);
            }
        };

        // The side is chosen by the raw x of the release: on a 1080 px screen a release at x=300
        // is under 540 and snaps left, and the second branch takes every release at 540 or more.
        if(screenWidth / 2 > event.getRawX()){
            // The window x is set to minus the screen width on the left or the screen width on the
            // right, and the button overshoots to half its width, with touches blocked by the
            // listener until the animation ends or is cancelled.
            updatePosition(-screenWidth, 0);
            if (v != null) {
                v.animate().x(-v.getWidth() / 2f).setInterpolator(new OvershootInterpolator()).setListener(animatorListener).start();
            }
        } else if(screenWidth / 2 <= event.getRawX()){
            updatePosition(screenWidth, 0);
            if (v != null) {
                v.animate().x(v.getWidth() / 2f).setInterpolator(new OvershootInterpolator()).setListener(animatorListener).start();
            }
        }
    }

    /**
     * Zero means leave that axis unchanged, so this method can never place the window at exactly
     * 0; values are truncated to int, e.g. 10.9 becomes 10.
     */
    public void updatePosition(float newX, float newY){
        if(newX != 0){
            layoutParams.x = (int) newX;
        }
        if(newY != 0){
            layoutParams.y = (int) newY;
        }
        // Make sure the float window exists!
        if (floatLayout.getWindowToken() != null) {
            windowManager.updateViewLayout(floatLayout, layoutParams);
        }
    }
}
