/*
 * Adds a draggable floating button to the host activity's window through WindowManager as an
 * application panel, along with a hidden menu holding customer-service, switch-account and
 * bind-account entries. attachFloatWindow builds the views, window params and a top drop-zone
 * popup once, adds the root view, then on first layout docks the button half off one screen edge.
 * While the button is dragged, the touch listener moves the window, shows the popup and turns it
 * yellow when the button reaches it. Releasing there removes the view; releasing elsewhere toggles
 * the menu, and after 1800 ms hides it and slides the button to the nearer edge. destroy clears
 * the shared state so a later attach starts over.
 */
package com.cybenia.user.view.ui.floatWindow;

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
import androidx.annotation.Nullable;

import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.Extend;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.view.activity.SwitchAccountActivity;
import com.cybenia.user.view.activity.WebviewPageActivity;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ConfigReader;

public abstract class FloatingActionButton {

    /**
     * Root of the inflated layout that is added to the window. It is null after destroy, which
     * hideFloatWindow and showFloatWindow check for.
     */
    private LinearLayout rootLayout;

    private ImageView floatBtn;
    private LinearLayout minorRootView;
    private LinearLayout customerServicesBtn;
    private LinearLayout switchAccountBtn;
    private LinearLayout bindBtn;
    /**
     * Set by a release that toggles the menu and cleared when the delayed collapse runs. While it
     * is set, a release within 20 px of the press position is swallowed, so a second tap does not
     * toggle the menu again.
     */
    private boolean isShowing;
    private WindowManager mWindowManager;
    /**
     * Window position that drag and docking write into; updateViewLayout pushes it to the
     * WindowManager.
     */
    private WindowManager.LayoutParams windowLayoutParams;

    /**
     * Drop zone shown at the top of the activity while the button is dragged.
     */
    private PopupWindow popupWindow;
    /**
     * Content of the popup, built once and reused by every new popup; its bottom edge on screen is
     * the removal threshold.
     */
    private FrameLayout frameLayoutTopView;

    /**
     * Main-looper handler that runs the delayed menu collapse; destroy drops its pending messages.
     */
    private Handler mHandler;
    private View.OnClickListener mListener;

    /**
     * Becomes true once the initial docking has run, so the layout listener docks only once per
     * attach; destroy resets it.
     */
    private boolean isFirstOpen;


    /**
     * Host activity whose window, system service and resources are used throughout.
     */
    public abstract Activity mActivity();

    /**
     * Context used to resolve the drop-zone drawables by name.
     */
    public abstract Context applicationContext();

    /**
     * Handler bound to the looper it is given; each override defers to Handler's own behaviour.
     */
    private static class FloatHandler extends Handler {

        public FloatHandler(@NonNull Looper looper) {
            super(looper);
        }

        public FloatHandler(@NonNull Looper looper, @Nullable Handler.Callback callback) {
            super(looper, callback);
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

    /**
     * Runs only while mWindowManager is null, that is, on the first call or after destroy. When
     * leftOrRight is true the button docks at the left edge; when false it docks at the right.
     */
    public void attachFloatWindow(boolean leftOrRight) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mActivity().getSystemService(Context.WINDOW_SERVICE);
            mHandler = new FloatHandler(Looper.getMainLooper());
            // Kept hidden until showFloatWindow makes it visible.
            rootLayout = initView(mActivity());
            rootLayout.setVisibility(View.GONE);
            // initWindowLayoutParams also assigns the field itself; the drag listener and
            // updateViewLayout rely on it being set before any touch.
            windowLayoutParams = initWindowLayoutParams();
            // Created here so the popup exists before the first drag; the drag listener rebuilds
            // it only if it is null.
            initPopupWindow();
            // Docking waits until the button is really on screen (getGlobalVisibleRect returns
            // true), because its width is 0 before layout. The listener removes itself after
            // docking.
            floatBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (floatBtn == null) {
                        return;
                    }
                    if (floatBtn.animate() != null && !isFirstOpen) {
                        if (floatBtn.getGlobalVisibleRect(new Rect())) {
                            isFirstOpen = true;
                            if (leftOrRight) {
                                // With a 1080 px screen and a 120 px button, the window x becomes
                                // -540 and the button is animated to x = -60 inside its layout, so
                                // half of it hangs past the left edge.
                                updateViewLayout(-(getScreenWidth() / 2), 0);
                                floatBtn.animate().x(-floatBtn.getWidth() / 2f).start();
                            } else {
                                // Same example on the right: the window x becomes 540 + 120 = 660
                                // and the button moves to x = 60.
                                updateViewLayout(getScreenWidth() / 2 + floatBtn.getWidth(), 0);
                                floatBtn.animate().x(floatBtn.getWidth() / 2f).start();
                            }
                            floatBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });

            // Adds the view only when the activity is still alive with a window and the view has
            // no window token yet. An exception from addView is dropped, which leaves the button
            // unattached.
            if (!mActivity().isFinishing() && mActivity().getWindow() != null)
                if (rootLayout != null && rootLayout.getWindowToken() == null) {
                    if (mWindowManager != null) {
                        try {
                            mWindowManager.addView(rootLayout, windowLayoutParams);
                        } catch (Exception e) {
                        }
                    }
                }
        }
    }

    /**
     * Removes the view only while it is still attached, then nulls the state that attach checks,
     * so the next attachFloatWindow rebuilds everything. Pending delayed collapses are cancelled.
     */
    public void destroy() {
        if (mWindowManager != null && rootLayout.getWindowToken() != null) {
            mWindowManager.removeViewImmediate(rootLayout);
        }
        rootLayout = null;
        windowLayoutParams = null;
        mListener = null;
        mWindowManager = null;
        isFirstOpen = false;
        isShowing = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Only changes visibility; the view stays attached to the window. Does nothing after destroy.
     */
    public void hideFloatWindow() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
            FLogger.d("hideFloatWindow");
        }
    }

    public void showFloatWindow() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
            FLogger.d("showFloatWindow");
        }
    }

    private void setClickListener(View.OnClickListener onClickListener) {
        this.mListener = onClickListener;
    }


    /**
     * Panel window sized to its content. It is not focusable and not touch-modal, so touches
     * outside the button reach the activity beneath.
     */
    private WindowManager.LayoutParams initWindowLayoutParams() {
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.format = PixelFormat.RGBA_8888;
        windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return windowLayoutParams;
    }

    /**
     * The layout and each view id are looked up by name through getIdentifier at runtime, so the
     * layout resource must contain every one of these names.
     */
    private LinearLayout initView(Context context) {
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(context.getResources().getIdentifier("google_float_button", "layout", context.getPackageName()), null);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        floatBtn = rootLayout.findViewById(context.getResources().getIdentifier("ald_float_bt", "id", context.getPackageName()));
        minorRootView = rootLayout.findViewById(context.getResources().getIdentifier("ald_float_main", "id", context.getPackageName()));
        switchAccountBtn = rootLayout.findViewById(context.getResources().getIdentifier("ald_float_switch_accout", "id", context.getPackageName()));
        customerServicesBtn = rootLayout.findViewById(context.getResources().getIdentifier("ald_float_customer_serices", "id", context.getPackageName()));
        bindBtn = rootLayout.findViewById(context.getResources().getIdentifier("ald_float_bind_account", "id", context.getPackageName()));
        // The menu stays hidden until a release toggles it.
        minorRootView.setVisibility(View.GONE);
        // One-shot handler. On the first touch it swaps in the drag listener and applies the
        // customer-service setting. The event that triggers it is passed on to the drag
        // listener, so dragging starts with it.
        floatBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View.OnTouchListener dragListener = onTouchListener();
                floatBtn.setOnTouchListener(dragListener);
                FLogger.d("是否展开客服入口:" + InitResultInfo.getInstance().showFloatKFView);
                if (!InitResultInfo.getInstance().showFloatKFView) {
                    // 不展开客服入口
                    customerServicesBtn.setVisibility(View.GONE);
                    if (minorRootView != null) {
                        // For example, 130 dp at density 2.0 gives a menu width of 260 px.
                        float density = context.getResources().getDisplayMetrics().density;
                        int mWidth = Math.round(130 * density);
                        ViewGroup.LayoutParams layoutParams = minorRootView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = mWidth;
                            minorRootView.setLayoutParams(layoutParams);
                        }
                    }
                }
                return dragListener.onTouch(v, event);
            }
        });
        // Reads the language from config, with "en" as the default. Only an empty configured value
        // shrinks the menu height to 60 dp, for example 180 px at density 3.0.
        String language = ConfigReader.readConfig(GameSdkImpl.getInstance().mApplicationContext, ConfigKey.LANGUAGE, "en");
        if (TextUtils.isEmpty(language)){
            if (minorRootView != null) {
                float density = context.getResources().getDisplayMetrics().density;
                int mHeight = Math.round(60 * density);
                ViewGroup.LayoutParams layoutParams = minorRootView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = mHeight;
                    minorRootView.setLayoutParams(layoutParams);
                }
            }
        }
        // Must run after the lookups above, because it sets listeners on the menu views they
        // found.
        initClick(context);
        return rootLayout;
    }

    /**
     * Customer service opens the web page activity only once role data with a role id exists.
     * Otherwise it calls Extend's function 103 and ignores the outcome. Each launch uses the
     * context passed in from initView.
     */
    void initClick(Context context) {
        customerServicesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AldTempData.getInstance().roleData != null && AldTempData.getInstance().roleData.getRoleId() != null) {
                    Intent intent = new Intent(mActivity(), WebviewPageActivity.class);
                    intent.putExtra("CUSTOMER_SERVICE_URL", "1");
                    context.startActivity(intent);
                } else {
                    Extend.getInstance().callFunctionWithParamsCallBack(mActivity(),
                            103, new ExtendCallBack() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                }
            }
        });
        switchAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(mActivity(), SwitchAccountActivity.class));
                // The button is hidden right after the account switcher starts.
                hideFloatWindow();
            }
        });
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AldUserSDK.getInstance().bindAccount(mActivity());
            }
        });

    }

    /**
     * Builds a new drag listener on each call. Its press point and the window position at press
     * are kept per instance, so each replacement, as in adsorbAnim, starts fresh.
     */
    private View.OnTouchListener onTouchListener() {
        return new View.OnTouchListener() {
            float mStartX = 0, mStartY = 0;
            int oddOffsetX = 0, oddOffsetY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Clears the shift left by a docking animation, so the pressed button sits
                        // fully on screen.
                        if (view.getTranslationX() != 0) {
                            view.setTranslationX(0);
                        }
                        mStartX = event.getX();
                        mStartY = event.getY();
                        // Remembers the window position at press so the release can tell a tap
                        // from a drag.
                        oddOffsetX = windowLayoutParams.x;
                        oddOffsetY = windowLayoutParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (view.getTranslationX() != 0) {
                            view.setTranslationX(0);
                        }
                        if (popupWindow == null) {
                            initPopupWindow();
                        }
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAtLocation(mActivity().getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);
                        }

                        // Compares the button's top edge with the drop zone's bottom edge on
                        // screen: at or above it the zone turns yellow, below it black. The
                        // release repeats the same test to decide removal.
                        if (viewOnScreenTop(view) <= viewOnScreenBottom(frameLayoutTopView)) {
                            setPopupWindowBackground(Color.YELLOW);
                        } else {
                            setPopupWindowBackground(Color.BLACK);
                        }


                        float mStopX = event.getX();
                        float mStopY = event.getY();
                        // Adds half of the finger's offset from the press point; pressing at x =
                        // 50 and moving to x = 90 adds (90 - 50) / 2 = 20 px. The int cast
                        // truncates toward zero.
                        windowLayoutParams.x = (int) (windowLayoutParams.x +
                                (mStopX - mStartX) / 2);
                        windowLayoutParams.y = (int) (windowLayoutParams.y +
                                (mStopY - mStartY) / 2);
                        updateViewLayout(windowLayoutParams.x, windowLayoutParams.y);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }

                        // A release within 20 px in both axes while the menu is already open
                        // counts as a repeated tap and is consumed without any change.
                        if (Math.abs(windowLayoutParams.x - oddOffsetX) <= 20 &&
                                Math.abs(windowLayoutParams.y - oddOffsetY) <= 20 && isShowing) {
                            return true;
                        }
                        if (viewOnScreenTop(view) <= viewOnScreenBottom(frameLayoutTopView)) {
                            // 移除
                            mWindowManager.removeView(rootLayout);
                        } else {
                            minorRootView.setVisibility(minorRootView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            minorRootView.invalidate();

                            // Set before posting so that taps during the 1800 ms window are
                            // swallowed.
                            isShowing = true;
                            if (mHandler != null) {
                                // The release event is copied because the framework reuses the
                                // original after dispatch; the copy is recycled after the collapse
                                // has used it.
                                MotionEvent upEvent = MotionEvent.obtain(event);
                                mHandler.postDelayed(() -> {
                                    isShowing = false;

                                    minorRootView.setVisibility(View.GONE);
                                    minorRootView.invalidate();
                                    adsorbAnim(upEvent, view);
                                    upEvent.recycle();

                                }, 1800);
                            }

                        }
                        break;
                }
                return true;
            }
        };
    }

    /**
     * Screen y of the view's top edge.
     */
    private int viewOnScreenTop(View view) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        int x = position[0];
        int y = position[1];
        return y;
    }

    /**
     * Screen y of the view's bottom edge, computed as its top plus its height.
     */
    private int viewOnScreenBottom(View view) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        int x = position[0];
        int y = position[1];
        int height = view.getHeight();
        return y + height;
    }

    /**
     * Returns at once if the view is still shifted from a previous docking. Docks left when the
     * release's raw x is left of the screen centre and right otherwise; for example, with width
     * 1080 a raw x of 400 is below 540, so the button goes left. While animating, touches are
     * consumed and the button is disabled; on end or cancel, a new drag listener is installed.
     */
    public void adsorbAnim(MotionEvent event, View view) {
        if (view.getTranslationX() != 0) {
            return;
        }
        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                floatBtn.setOnTouchListener((v, touchEvent) -> true);
                floatBtn.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                floatBtn.setOnTouchListener(onTouchListener());
                floatBtn.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                floatBtn.setOnTouchListener(onTouchListener());
                floatBtn.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                floatBtn.setOnTouchListener((v, touchEvent) -> true);
                floatBtn.setEnabled(true);
            }
        };

        int leftAndRight = GameSdkImpl.getInstance().mApplicationContext.getResources().getDisplayMetrics().widthPixels;
        int topAndBottom = GameSdkImpl.getInstance().mApplicationContext.getResources().getDisplayMetrics().heightPixels;
        if (leftAndRight / 2 > event.getRawX()) {
            // Passing y = 0 leaves the vertical position unchanged, because updateViewLayout skips
            // zero values.
            updateViewLayout(-leftAndRight, 0);
            if (view != null) {
                view.animate().x(-view.getWidth() / 2f).setInterpolator(new OvershootInterpolator()).setListener(animatorListener).start();
            }
        } else if (leftAndRight / 2 <= event.getRawX()) {
            updateViewLayout(leftAndRight, 0);
            if (view != null) {
                view.animate().x(view.getWidth() / 2f).setInterpolator(new OvershootInterpolator()).setListener(animatorListener).start();
            }
        }
    }

    /**
     * A zero value on either axis leaves that coordinate as it was, so 0 itself is never written.
     * The params are pushed to the WindowManager only while the view is attached.
     */
    public void updateViewLayout(float x, float y) {
        if (x != 0) {
            windowLayoutParams.x = (int) x;
        }
        if (y != 0) {
            windowLayoutParams.y = (int) y;
        }

        if (rootLayout.getWindowToken() != null) {
            mWindowManager.updateViewLayout(rootLayout, windowLayoutParams);
        }
    }

    /**
     * Builds a new popup each call but reuses the same top view as its content.
     */
    private void initPopupWindow() {
        if (frameLayoutTopView == null) {
            frameLayoutTopView = topLayout();
        }
        popupWindow = new PopupWindow(mActivity());
        popupWindow.setContentView(frameLayoutTopView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }

    /**
     * Any colour other than BLACK selects the yellow drawable. The image is found by the tag that
     * topLayout sets.
     */
    private void setPopupWindowBackground(int color) {
        int id;
        if (Color.BLACK == color) {
            id = ResourceUtil.getResId(applicationContext(), "drawable", "ald_delete_black");
        } else {
            id = ResourceUtil.getResId(applicationContext(), "drawable", "ald_delete_yellow");
        }
        ImageView findViewWithTag = (ImageView) popupWindow.getContentView().findViewWithTag("ald_delete_black_imageView");
        findViewWithTag.setImageResource(id);
    }

    /**
     * The zone is 1/16 of the screen height tall and the screen width minus that height wide. On a
     * 1080x1920 screen this gives 120 px tall and 960 px wide, centred at the top.
     */
    private FrameLayout topLayout() {
        ImageView imageView = new ImageView(mActivity());
        imageView.setTag("ald_delete_black_imageView");
        imageView.setPadding(0, 10, 0, 10);
        imageView.setImageResource(ResourceUtil.getResId(applicationContext(), "drawable", "ald_delete_black"));
        FrameLayout topFrameLayout = new FrameLayout(mActivity());
        int position = ResourceUtil.getResId(applicationContext(), "drawable", "ald_rectangle_shape");
        topFrameLayout.setBackgroundResource(position);
        topFrameLayout.setAlpha(0.7f);
        int topLayoutHeight = getScreenHeight() / 16;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (getScreenWidth() - topLayoutHeight), topLayoutHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        topFrameLayout.setLayoutParams(params);
        topFrameLayout.addView(imageView);

        return topFrameLayout;
    }

    /**
     * Measured from the host activity's resources, so it follows that activity's current
     * configuration.
     */
    private int getScreenWidth() {
        return mActivity().getResources().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return mActivity().getResources().getDisplayMetrics().heightPixels;
    }
}
