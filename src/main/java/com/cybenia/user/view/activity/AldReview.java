/*
 * Rating screen that shows the app's icon and label, five tappable stars, a tips line ending in an
 * underlined span, and submit and cancel buttons. Each star tap colours the stars up to and
 * including itself green and the rest gray, and restyles the submit button. It also sets agreed:
 * true for four or five stars, false for one to three. Submit is handled by SubmitClickListener,
 * which reads agreed to choose between calling rateGame and finishing; cancel simply finishes.
 */
package com.cybenia.user.view.activity;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;
import app.sdk.util.ResourceUtil;

public class AldReview extends Activity implements View.OnClickListener {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        /*高度不足500像素时，按500像素重新计算高度百分比*/
        PercentRelativeLayout rootView = (PercentRelativeLayout)findViewById(ResourceUtil.getResId(this, "id",
                "ald_review_root_view"));
        // When the root is 500 px tall or less (including 0 before the first layout), its height
        // percent is rewritten so the root takes 500 px of the screen height; on a 1920 px screen
        // that is 500 / 1920 ≈ 0.26.
        if (rootView.getHeight() <= 500) {
            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) rootView.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
            // Divides as floats; integer division would give 0 on any screen taller than 500 px.
            info.heightPercent = (float) 500 / (float) getResources().getDisplayMetrics().heightPixels;
            Log.d("重新设置布局参数", String.valueOf(info.heightPercent));
            // Setting the params again and requesting layout makes the percent helper measure with
            // the new value.
            rootView.setLayoutParams(layoutParams);
            rootView.requestLayout();
        }
        Log.d("rootView.getHeight()", String.valueOf(rootView.getHeight()));
    }

    /*提交按钮*/
    private Button submitButton;
    /*取消按钮*/
    private Button cancelButton;
    /*应用图标*/
    private ImageView appIcon;
    /*应用名称*/
    private TextView appNameView;
    /*提示信息*/
    private TextView tipsView;

    private ImageView star1, star2, star3, star4, star5;

    /**
     * Set by the star listeners and read by SubmitClickListener; it stays false until a star is
     * tapped, so submitting without a choice just closes the screen.
     */
    boolean agreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by resource name at run time, so the layout ald_review must contain
        // every id that initViews asks for.
        setContentView(ResourceUtil.getResId(this, "layout", "ald_review"));

        // Must run after setContentView, since it looks the views up in that layout, and before
        // the icon code below, which writes to appIcon and appNameView.
        initViews();
        //应用icon和应用名
        PackageManager pm = getPackageManager();
        ApplicationInfo info = null;
        try {
            // Flag 0 asks for no extra metadata; the icon and label come from the app's own
            // ApplicationInfo.
            info = pm.getApplicationInfo(getPackageName(), 0);
            Drawable appIconDrawable = info.loadIcon(pm);
            appIcon.setImageDrawable(appIconDrawable);

            String applabel = (String) info.loadLabel(pm);
            appNameView.setText(applabel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private void initViews() {
        submitButton = (Button) findViewById(ResourceUtil.getResId(this, "id", "ald_review_submit"));
        cancelButton = (Button) findViewById(ResourceUtil.getResId(this, "id", "ald_review_cancel"));
        appIcon = (ImageView) findViewById(ResourceUtil.getResId(this, "id", "ald_review_icon"));
        appNameView = (TextView) findViewById(ResourceUtil.getResId(this, "id", "ald_review_appname"));
        star1 = (ImageView) findViewById(ResourceUtil.getResId(this, "id", "ald_review_star1"));
        star2 = (ImageView) findViewById(ResourceUtil.getResId(this, "id", "ald_review_star2"));
        star3 = (ImageView) findViewById(ResourceUtil.getResId(this, "id", "ald_review_star3"));
        star4 = (ImageView) findViewById(ResourceUtil.getResId(this, "id", "ald_review_star4"));
        star5 = (ImageView) findViewById(ResourceUtil.getResId(this, "id", "ald_review_star5"));

        tipsView = (TextView) findViewById(ResourceUtil.getResId(this, "id", "ald_review_tips"));
        // A transparent highlight keeps the span from being tinted while it is pressed.
        tipsView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // The tips text and the learn-more text are joined into one string so a single span can
        // mark its tail.
        String tips = new StringBuilder().append(getString(ResourceUtil.getResId(this, "string", "lp_review_tips")))
                .append(getString(ResourceUtil.getResId(this, "string", "lp_review_learn_more")))
                .toString();
        SpannableString spannableString = new SpannableString(tips);
        //末尾4个字符加下划线
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Underlines the span and paints it in a fixed gray instead of the default link
                // colour.
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#5F6368"));
            }
        }, tips.length() - 4, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView.setText(spannableString);

        // The listener keeps this activity so it can read agreed and finish the screen later.
        submitButton.setOnClickListener(new SubmitClickListener(this));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without storing anything.
                finish();
            }
        });


        // The star listeners differ only in the value of agreed and in how many stars turn green.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = false;
                // Any star tap gives submit its green background and white text, showing that a
                // choice exists.
                submitButton.setBackgroundResource(ResourceUtil.getResId(AldReview.this, "drawable",
                        "ald_review_corner_submit_green"));
                submitButton.setTextColor(Color.WHITE);
                // The cancel button's label is reset to ald_cancel on every star tap.
                cancelButton.setText(ResourceUtil.getResId(AldReview.this, "string", "ald_cancel"));


                // One star: star one turns green and the other four gray, so tapping a lower star
                // clears a higher earlier choice.
                star1.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star2.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star3.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star4.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star5.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = false;
                submitButton.setBackgroundResource(ResourceUtil.getResId(AldReview.this, "drawable",
                        "ald_review_corner_submit_green"));
                submitButton.setTextColor(Color.WHITE);
                cancelButton.setText(ResourceUtil.getResId(AldReview.this, "string", "ald_cancel"));


                // Two stars: the first two turn green and the last three gray; agreed stays false.
                star1.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star2.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star3.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star4.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star5.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = false;
                submitButton.setBackgroundResource(ResourceUtil.getResId(AldReview.this, "drawable",
                        "ald_review_corner_submit_green"));
                submitButton.setTextColor(Color.WHITE);
                cancelButton.setText(ResourceUtil.getResId(AldReview.this, "string", "ald_cancel"));


                // Three stars: the first three turn green and the last two gray; still below the
                // agreed threshold.
                star1.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star2.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star3.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star4.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
                star5.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From four stars up, agreed becomes true, which makes submit call rateGame
                // instead of just closing.
                agreed = true;
                submitButton.setBackgroundResource(ResourceUtil.getResId(AldReview.this, "drawable",
                        "ald_review_corner_submit_green"));
                submitButton.setTextColor(Color.WHITE);
                cancelButton.setText(ResourceUtil.getResId(AldReview.this, "string", "ald_cancel"));


                // Four stars: the first four turn green and star five gray.
                star1.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star2.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star3.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star4.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star5.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_gray"));
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five stars: all turn green and agreed is true, the same outcome for submit as
                // four stars.
                agreed = true;
                submitButton.setBackgroundResource(ResourceUtil.getResId(AldReview.this, "drawable",
                        "ald_review_corner_submit_green"));
                submitButton.setTextColor(Color.WHITE);
                cancelButton.setText(ResourceUtil.getResId(AldReview.this, "string", "ald_cancel"));

                star1.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star2.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star3.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star4.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
                star5.setImageResource(ResourceUtil.getResId(AldReview.this, "drawable", "ald_review_star_green"));
            }
        });
    }

}
