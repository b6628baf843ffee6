/*
 * Reads the ScriptLog passed as a serialised extra and shows its name and the whole file text line
 * by line, or a read-failure string on IOException. The all-logs button is visible only when the
 * intent sets EXTRA_FLAG_LAST_LOG; it opens ScriptLogActivity and finishes this screen.
 */
package com.ds.daisi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ds.daisi.R;
import com.ds.daisi.entity.ScriptLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 显示一个脚本日志的内容；从设置打开最新日志时还可进入全部日志列表
 */
public class ScriptLogDetailActivity extends Activity implements View.OnClickListener {

    /**
     * These are the keys launchers must use. ScriptLogActivity also writes EXTRA_SCRIPT_LOG.
     */
    public static final String EXTRA_FLAG_LAST_LOG = "com.zalrezo.elfin.activity.SettingActivity.FlagLastLog";
    public static final String EXTRA_SCRIPT_LOG = "ScriptLogActivity.ScriptLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_script_log_detail);
        ScriptLog scriptLog = (ScriptLog) getIntent().getSerializableExtra(EXTRA_SCRIPT_LOG);
        TextView tvName = (TextView) findViewById(R.id.tv_script_log_detail_name);
        TextView tvContent = (TextView) findViewById(R.id.tv_script_log_detail_content);
        View btnAll = findViewById(R.id.btn_script_log_detail_all);
        btnAll.setOnClickListener(this);
        btnAll.setVisibility(getIntent().getBooleanExtra(EXTRA_FLAG_LAST_LOG, false) ? View.VISIBLE : View.GONE);

        // Without the extra, the name and content views keep their layout defaults.
        if (scriptLog != null) {
            tvName.setText(scriptLog.getName());
            StringBuilder content = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(scriptLog.getFile()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so a newline is added back after each line,
                    // and a non-empty file's text ends with one.
                    content.append(line).append('\n');
                }
                tvContent.setText(content);
            } catch (IOException e) {
                tvContent.setText(R.string.script_log_read_fail);
            } finally {
                // reader stays null if opening the file failed, so in that case there is nothing
                // to close.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_script_log_detail_all) {
            startActivity(new Intent(this, ScriptLogActivity.class));
            // Finishing here keeps this detail screen from staying under the list it opened.
            finish();
        }
    }
}
