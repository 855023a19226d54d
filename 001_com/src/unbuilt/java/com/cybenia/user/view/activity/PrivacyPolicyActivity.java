/*
 * Shows a language-specific privacy policy from the app's assets one screen at a time, with arrow
 * buttons to page back and forward and an enter button that closes the activity. onCreate reads
 * the whole asset and splits it into lines. Paging has nothing to show until onWindowFocusChanged
 * has measured the text view, derived linesPerPage from its height and drawn the first page.
 * startLine and endLine are inclusive indexes into lines, shared by turnPage and the focus
 * callback.
 */
package com.cybenia.user.view.activity;

import sdk.core.common.util.ResourceUtil;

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

    private TextView contentText;
    private Button enterButton;
    private ImageView leftArrow;
    private ImageView rightArrow;
    //总行数
    private String[] lines;
    //一页能容纳的行数
    private int linesPerPage;
    //显示文字的开始行
    private int startLine;
    //显示文字的结束行
    private int endLine;

    /**
     * Any language value other than exactly "ru" or "vi-vn", including other Russian or Vietnamese
     * tags, falls back to the default file.
     */
    private String getPolicyFileName() {
        String lan = ResourceUtil.getLanguage(this, "ald_language");
        switch (lan) {
            case "ru":
                return "privacy_policy_ru.txt";

            case "vi-vn":
                return "privacy_policy_vivn.txt";
        }
        return "privacy_policy.txt";
    }

    private void initViews() {
        enterButton = findViewById(getResourceId("ald_privacy_policy_enter"));
        contentText = findViewById(getResourceId("ald_privacy_policy_txt"));
        leftArrow = findViewById(getResourceId("ald_privacy_policy_left_arrow"));
        rightArrow = findViewById(getResourceId("ald_privacy_policy_right_arrow"));

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnPage(false);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnPage(true);
            }
        });
    }

    /**
     * Both bounds are inclusive. Going back clamps to the first page: with linesPerPage 10,
     * startLine 25 gives 15..24 and startLine 5 gives 0..9. Going forward over 25 lines moves 0..9
     * to 10..19 to 20..29. From there it returns without redrawing, because endLine already
     * reaches the last index, 24.
     */
    private void turnPage(boolean forward) {
        if (!forward) {
            startLine = Math.max(startLine - linesPerPage, 0);
            endLine = Math.max(startLine + linesPerPage - 1, linesPerPage - 1);
        } else {
            if (endLine >= (lines.length - 1) || (startLine >= lines.length - 1)) {
                return;
            } else {
                startLine = endLine + 1;
                endLine = endLine + linesPerPage;
            }
        }
        StringBuilder sb = new StringBuilder();
        // On the final page endLine can run past the last line, so indexes beyond the array are
        // skipped.
        for (int i = startLine; i <= endLine; i++) {
            if (i <= lines.length - 1) {
                sb.append(lines[i]);
                if (i < endLine) sb.append(System.lineSeparator());
            }
        }
        String content = sb.toString();
        contentText.setText(content);
    }

    private int getResourceId(String name) {
        return ResourceUtil.getResId(this, "id", name);
    }

    /**
     * If opening or reading throws an IOException, the empty string is returned, and onCreate then
     * splits it into a single empty line.
     */
    private String readAssetText(String fileName) {
        String text = "";
        InputStream in = null;
        try {
            in = getApplicationContext().getResources().getAssets().open(fileName);
            // The whole asset is read with one read call into a buffer sized by available(), and
            // the bytes are decoded with the platform default charset.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            text = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = ResourceUtil.getResId(this, "layout", "ald_privacy_policy");
        setContentView(layoutId);
        initViews();
        String content = readAssetText(getPolicyFileName());
        // The \r?\n pattern accepts both Unix and Windows line endings.
        lines = content.split("\\r?\\n");
    }

    //恢复数据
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
        // Both operands are ints, so the division truncates before Math.ceil sees it: a 500-pixel
        // view with 48-pixel lines gives 10 lines per page.
        double count = Math.ceil(contentText.getHeight()/ contentText.getLineHeight());
        int newLinesPerPage = (int) Math.ceil(count);
        if (newLinesPerPage != this.linesPerPage) {
            this.linesPerPage = newLinesPerPage;
            turnPage(false);
        }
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
