/*
 * Shows a privacy policy text from the app's assets, one screen-sized page at a time. onCreate
 * inflates the layout, wires the three buttons and splits the asset file chosen by the saved
 * language into lines. The first page is drawn only in onWindowFocusChanged, once the text view
 * has a measured height to size pages from. changePage then moves a window over the lines array
 * and rebuilds the shown text, and the enter button closes the activity.
 */
package com.cybenia.user.view.activity;

import app.sdk.util.ResourceUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyPolicyActivity extends Activity {

    private Button enterButton;
    private TextView policyText;
    private ImageView leftArrow, rightArrow;

    /**
     * linesPerPage is the page size, and pageStart to pageEnd is a half-open window into lines.
     * pageEnd stays 0 until the first page is drawn.
     */
    private int linesPerPage;
    private int pageStart, pageEnd;
    private String[] lines;

    /**
     * 根据保存的语言选择隐私政策文件名
     */
    private String getPolicyFileName() {
        String language = ResourceUtil.getSavedString(this, "ald_language");
        String policyFileName;

        // Only these three codes pick a translated file. Any other saved value falls back to
        // privacy_policy.txt.
        switch (language) {
            case "en":
                policyFileName = "privacy_policy_en.txt";
                break;
            case "vi-vn":
                policyFileName = "privacy_policy_vivn.txt";
                break;
            case "ru":
                policyFileName = "privacy_policy_ru.txt";
                break;
            default:
                policyFileName = "privacy_policy.txt";
        }

        return policyFileName;
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        enterButton = findViewById(getResourceId("ald_privacy_policy_enter"));
        policyText = findViewById(getResourceId("ald_privacy_policy_txt"));
        leftArrow = findViewById(getResourceId("ald_privacy_policy_left_arrow"));
        rightArrow = findViewById(getResourceId("ald_privacy_policy_right_arrow"));

        enterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changePage(false);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changePage(true);
            }
        });
    }

    /**
     * 切换文本显示的页面
     * @param flag true：切换到下一页，false：切换到上页
     */
    private void changePage(boolean flag) {
        if(!flag) {
            // With 10 lines per page, going back from window 20–30 gives 10–20. From 0–10 it stays
            // at 0–10, and from the initial 0–0 it gives the first page, 0–10.
            pageStart = Math.max(pageStart - linesPerPage, 0);
            pageEnd = Math.max(pageStart + linesPerPage, linesPerPage);
        }
        else {
            // Moves forward only while lines remain past pageEnd. With 25 lines and 10 per page
            // the window goes 0–10, 10–20, 20–30, and the next call returns without redrawing.
            if(pageEnd < lines.length && pageStart < lines.length - 1) {
                pageStart = pageEnd;
                pageEnd = pageStart + linesPerPage;
            }
            else return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for(int i = pageStart; i < pageEnd; i ++) {
            // The last page can reach past the end of the array, as 20–30 over 25 lines, so
            // indexes beyond it are skipped.
            if(i <= lines.length - 1) {
                stringBuilder.append(lines[i]);
                if(i < pageEnd - 1) stringBuilder.append(System.lineSeparator());
            }
        }

        String pageText = stringBuilder.toString();
        policyText.setText(pageText);
    }

    /**
     * 通过资源id的字符名称获取资源id
     *
     * @param resourceIdName 资源id的字符名称
     * @return 资源 id
     */
    private int getResourceId(String resourceIdName) {
        return ResourceUtil.getIdentifier(this, "id", resourceIdName);
    }

    /**
     * 读取asset目录下文件。
     *
     * @return content
     */
    private String readAssetText(String fileName) {
        String content = "";
        InputStream is = null;

        try {
            is = getApplicationContext().getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read. The bytes are
            // decoded with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);

            content = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return content;
    }

	@Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(this, "layout", "ald_privacy_policy"));

        initViews();

        // This local string shadows the TextView field of the same name inside onCreate.
        String policyText = readAssetText(getPolicyFileName());

        // Splits on both \n and \r\n endings, so each element is one line without its terminator.
        lines = policyText.split("\\r?\\n");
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

        // Lines per page is the view height over the line height in integer division. For example,
        // 500 px over 48 px gives 10.
        double pageHeight = Math.ceil(policyText.getHeight() / policyText.getLineHeight());

        linesPerPage = (int) Math.ceil(pageHeight);

        // Only the first focus gain draws a page. Later focus changes recompute linesPerPage but
        // keep the current window.
        if (pageEnd == 0) changePage(false);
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
