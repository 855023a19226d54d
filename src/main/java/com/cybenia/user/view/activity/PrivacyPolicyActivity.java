/*
 * Shows a privacy policy text one screenful at a time. onCreate picks an asset file from the
 * configured language, reads it whole and splits it into lines, and the left and right arrows page
 * through those lines in a TextView. The page size maxLine is unknown until layout, so
 * onWindowFocusChanged computes it from the view's height the first time the window gains focus,
 * then shows the first page. startLine and endLine hold the current page's line indices across
 * arrow presses, and the enter button just closes the screen.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.sdk.GameSdkImpl;

import java.io.IOException;
import java.io.InputStream;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ConfigReader;

public class PrivacyPolicyActivity extends Activity {

    private Button enterBt;
    private TextView privacyPolicyTxt;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Lines per page. It stays 0 until the first focus gain measures the view, and that 0 is also
     * what lets onWindowFocusChanged run its measuring only once.
     */
    private int maxLine;
    private int startLine;
    private int endLine;
    private String[] privacyPolicy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "layout", "google_privacy_policy"));
        initView();
        // Splitting on an optional carriage return before each line feed handles both LF and CRLF
        // files. If the asset could not be read, writString returns an empty string, which splits
        // into one empty line, so every page comes out blank.
        privacyPolicy = writString(getLocalLanguageTxt()).split("\\r?\\n");
    }

    //根据语言获取assets下对应的文件名
    private String getLocalLanguageTxt() {
        String path;
        // The language comes from the SDK config and defaults to "en" when unset. Any code other
        // than the four listed falls back to privacy_policy.txt.
        switch (ConfigReader.readConfig(GameSdkImpl.getInstance().mApplicationContext, ConfigKey.LANGUAGE, "en")) {
            case "en":
                path = "privacy_policy_en.txt";
                break;
            case "zh":
                path = "privacy_policy_zh.txt";
                break;
            case "vi-vn":
                path = "privacy_policy_vivn.txt";
                break;
            case "ru":
                path = "privacy_policy_ru.txt";
                break;
            default:
                path = "privacy_policy.txt";
                break;
        }
        return path;
    }

    private void initView() {
        enterBt = (Button) findViewById(viewId("ald_privacy_policy_enter"));
        privacyPolicyTxt = (TextView) findViewById(viewId("ald_privacy_policy_txt"));
        leftArrow = (ImageView) findViewById(viewId("ald_privacy_policy_left_arrow"));
        rightArrow = (ImageView) findViewById(viewId("ald_privacy_policy_right_arrow"));

        //同意按钮被点击
        enterBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //前一页按钮被点击
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeText(false);
            }
        });
        //后一页按钮被点击
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeText(true);
            }
        });

    }

    /**
     * 根据按下的按钮改变文本
     *
     * @param leftOrRight false:左 true:右
     */
    private void changeText(boolean leftOrRight) {
        String extractedText;
        // Both bounds are inclusive, so a page holds maxLine lines. Paging forward starts after
        // the previous endLine. Example: with maxLine 10, a page at 10..19 goes back to 0..9. The
        // max() calls keep the first page at 0..maxLine - 1.
        if (!leftOrRight) {
            startLine = Math.max(startLine - maxLine, 0);
            endLine = Math.max(startLine + maxLine - 1, maxLine - 1);
        } else {
            // Paging forward stops once the current page already reaches the last line index.
            // Example: 25 lines and maxLine 10 give pages 0..9, 10..19 and 20..29. On the last
            // page endLine 29 is past index 24, so another right press does nothing.
            if (endLine >= privacyPolicy.length - 1 || startLine >= privacyPolicy.length - 1) {
                return;
            }
            startLine = endLine + 1;
            endLine = endLine + maxLine;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Indices past the end of the array are skipped, so the last page may hold fewer lines; on
        // the 20..29 page only 20..24 are appended. A line separator follows each appended line
        // whose index is below endLine.
        for (int i = startLine; i <= endLine; i++) {
            if (i <= privacyPolicy.length - 1) {
                stringBuilder.append(privacyPolicy[i]);
                if (i < endLine) {
                    stringBuilder.append(System.lineSeparator());
                }
            }
        }
        extractedText = stringBuilder.toString();
        privacyPolicyTxt.setText(extractedText);
    }

    private int viewId(String id) {
        return ResourceUtil.getResId(this, "id", id);
    }

    //读取assets下的txt文件
    private String writString(String path) {
        InputStream is = null;
        String msg = "";
        try {
            is = getApplicationContext().getResources().getAssets().open(path);
            // The buffer is sized from available() and filled by a single read call, so the text
            // is only as complete as that count. The bytes are decoded with the platform default
            // charset.
            int count = is.available();
            byte[] array = new byte[count];
            is.read(array);
            msg = new String(array);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return msg;
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Ignores focus loss, and ignores every later focus gain once maxLine is set, so returning
        // to this screen keeps the current page.
        if (!hasFocus || maxLine > 0) {
            return;
        }
        int textViewHeight = privacyPolicyTxt.getHeight();
        int lineHeight = privacyPolicyTxt.getLineHeight();
        //一屏最大行数
        Double height = Math.ceil(textViewHeight / lineHeight);
        maxLine = (int) Math.ceil(height);
        // This runs only on focus gain until a page size is known, and shows the first page since
        // startLine is still 0.
        changeText(false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
