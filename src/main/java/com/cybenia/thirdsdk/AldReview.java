/*
 * Shows a five-star rating screen for the host app, fills in that app's icon and label, and
 * decides what the Submit button does based on the rating chosen. onCreate inflates the layout and
 * then calls initView, which finds each view by resource name through ResourceUtil and attaches
 * listeners. The star listeners all write the shared isGoogleReview flag, which the submit
 * listener reads later. A four- or five-star choice hands off to AldUserSDK.transferToAppStore,
 * while a lower rating or no rating just closes the screen. onWindowFocusChanged keeps the root
 * layout at least 500 pixels tall.
 */
package com.cybenia.thirdsdk;

import app.sdk.util.Prefs;
import app.sdk.util.ResourceUtil;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.user.AldUserSDK;

public class AldReview extends Activity implements OnClickListener {

    private Button submit;
    private Button cancel;
    private ImageView iconImage;
    private ImageView titleIcon;
    private TextView title;
    private TextView appNameText;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Set by the star listeners: false for stars one to three and true for four or five. It is
     * false by default, so pressing Submit before tapping any star just finishes the activity.
     */
    private boolean isGoogleReview;
    private TextView tipsText;

    /**
     * Must run after setContentView, because every lookup turns a resource name into an id and
     * searches the inflated layout. A name missing from the resources or the layout leaves its
     * field null, and the first call on that field below then fails.
     */
    private void initView() {
        title = findViewById(ResourceUtil.getResId(this, "id", "ald_review_title"));
        titleIcon = findViewById(ResourceUtil.getResId(this, "id", "ald_review_title_icon"));
        submit = findViewById(ResourceUtil.getResId(this, "id", "ald_review_submit"));
        cancel = findViewById(ResourceUtil.getResId(this, "id", "ald_review_cancel"));
        iconImage = findViewById(ResourceUtil.getResId(this, "id", "ald_review_icon"));
        appNameText = findViewById(ResourceUtil.getResId(this, "id", "ald_review_appname"));
        star1 = findViewById(ResourceUtil.getResId(this, "id", "ald_review_star1"));
        star2 = findViewById(ResourceUtil.getResId(this, "id", "ald_review_star2"));
        star3 = findViewById(ResourceUtil.getResId(this, "id", "ald_review_star3"));
        star4 = findViewById(ResourceUtil.getResId(this, "id", "ald_review_star4"));
        star5 = findViewById(ResourceUtil.getResId(this, "id", "ald_review_star5"));

        tipsText = findViewById(ResourceUtil.getResId(this, "id", "ald_review_tips"));
        // A transparent highlight hides the background a TextView paints behind a clickable span
        // while it is pressed.
        tipsText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        String tips = getString(ResourceUtil.getResId(this, "string", "lp_review_tips"));
        // The learn-more text is appended directly after the tips text, so the span can start
        // exactly at tips.length().
        String str = tips +
                getString(ResourceUtil.getResId(this, "string", "lp_review_learn_more"));
        SpannableString spannableString = new SpannableString(str);

        // The click handler does nothing; the span exists for updateDrawState, which underlines
        // its text and gives it its own color.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#5F6368"));
            }
        };
        // underline the learn-more text that follows the tips text
        spannableString.setSpan(clickableSpan2, tips.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spannableString);

        title.setText("Google Play");
        titleIcon.setImageDrawable(getDrawable(ResourceUtil.getResId(this, "drawable", "ald_review_logo_google")));
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转谷歌商店
                Prefs.putBoolean(AldReview.this, "ald_review_submit", Boolean.TRUE);
                // Only a four- or five-star choice takes this path. The activity closes only when
                // the callback reports success, and if it reports failure the screen stays open as
                // it was.
                if (isGoogleReview) {
                    AldUserSDK.getInstance().transferToAppStore(AldReview.this, new ExtendCallBack() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } else {
                    // A rating of one to three, or no rating at all, closes the screen without any
                    // store hand-off.
                    finish();
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every star listener follows one pattern. It sets the flag, gives Submit the green
        // background and white text, and sets the cancel label. It then paints the stars up to and
        // including the tapped one green and the rest gray. Tapping star one, for instance, leaves
        // one green star and four gray ones.
        star1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoogleReview = false;
                submit.setBackgroundResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_corner_submit_green"));
                submit.setTextColor(Color.WHITE);
                cancel.setText(ResourceUtil.getResId(AldReview.this, "string", "ald_cancel"));
                star1.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star2.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star3.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star4.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star5.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
            }
        });
        // Same as star one except that two stars turn green. The flag stays false, so Submit still
        // only closes the screen.
        star2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoogleReview = false;
                submit.setBackgroundResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_corner_submit_green"));
                submit.setTextColor(Color.WHITE);
                cancel.setText(ResourceUtil.getResId(AldReview.this, "string", "ald_cancel"));
                star1.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star2.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star3.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star4.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star5.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
            }
        });
        // Three stars is the highest rating that keeps the flag false.
        star3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoogleReview = false;
                submit.setBackgroundResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_corner_submit_green"));
                submit.setTextColor(Color.WHITE);
                cancel.setText(ResourceUtil.getResId(AldReview.this, "string", "ald_cancel"));
                star1.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star2.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star3.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star4.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star5.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
            }
        });
        star4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From four stars up the flag becomes true, which moves Submit onto the store
                // path.
                isGoogleReview = true;
                submit.setBackgroundResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_corner_submit_green"));
                submit.setTextColor(Color.WHITE);
                cancel.setText(ResourceUtil.getResId(AldReview.this, "string", "ald_cancel"));
                star1.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star2.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star3.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star4.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star5.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
            }
        });
        star5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only listener that paints all five stars green.
                isGoogleReview = true;
                submit.setBackgroundResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_corner_submit_green"));
                submit.setTextColor(Color.WHITE);
                cancel.setText(ResourceUtil.getResId(AldReview.this, "string", "ald_cancel"));
                star1.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star2.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star3.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star4.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star5.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
            }
        });
    }

    /**
     * Runs on every gain and loss of window focus, not just once. The cast assumes the layout's
     * root view is a PercentRelativeLayout.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PercentRelativeLayout rootView = (PercentRelativeLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_review_root_view"));
        // Applies the 500-pixel minimum by rewriting heightPercent as 500 divided by the display's
        // pixel height. On a 2000-pixel display the fraction is 0.25, which comes back to 500
        // pixels when the parent spans the whole display. Once the root reaches more than 500
        // pixels, later focus changes skip this block.
        if (rootView.getHeight() <= 500) {
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) rootView.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
            info.heightPercent = 500.0f / getResources().getDisplayMetrics().heightPixels;
            Log.d("重新设置布局参数", String.valueOf(info.heightPercent));
            // The layout params are set again and a layout requested so that the changed
            // percentage is measured on the next layout pass.
            rootView.setLayoutParams(params);
            rootView.requestLayout();
        }
        // This runs before the requested layout pass, so right after a resize it still logs the
        // old height.
        Log.d("rootView.getHeight()", String.valueOf(rootView.getHeight()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout first is required, since initView and the icon and label lookup
        // below all search the inflated views.
        setContentView(ResourceUtil.getResId(this, "layout", "ald_review"));
        initView();

        // The icon and label come from this app's own package, so the screen shows whichever app
        // includes this SDK.
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), 0);
            Drawable appIcon = appInfo.loadIcon(pm);
            iconImage.setImageDrawable(appIcon);

            // loadLabel falls back to the package name when the app declares no label.
            String appLabel = (String) appInfo.loadLabel(pm);
            appNameText.setText(appLabel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * No view in this class registers the activity itself as its listener. Each view uses its own
     * anonymous listener from initView, and this method takes no action for any id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
