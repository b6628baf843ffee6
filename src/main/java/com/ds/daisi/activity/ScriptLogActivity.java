/*
 * Lists every .log file in the app's log directory as ScriptLog rows in a ListView, in the order
 * FileComparator sorts them. The manage button switches the adapter between viewing and selecting
 * and clears all selections on each switch. In manage mode an item click flips that row's
 * selection, and the delete button removes the selected files. Outside manage mode an item click
 * opens ScriptLogDetailActivity with the serialised ScriptLog. refresh() brings the buttons, the
 * empty label and the list in line with the adapter mode after every change.
 */
package com.ds.daisi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.adpter.ScriptLogListViewAdapter;
import com.ds.daisi.entity.ScriptLog;
import com.ds.daisi.util.FileComparator;
import com.ds.daisi.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * 全部脚本日志（最新在前）；管理模式下勾选删除，点击条目查看日志
 */
public class ScriptLogActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Filled once in onCreate; after that it only shrinks, through delete.
     */
    private ArrayList<ScriptLog> scriptLogList = new ArrayList<ScriptLog>();
    private ScriptLogListViewAdapter adapter;
    private Button btnManage;
    private Button btnDelete;
    private View tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_script_log);
        btnManage = (Button) findViewById(R.id.btn_script_log_manage);
        btnDelete = (Button) findViewById(R.id.btn_script_log_delete);
        tvEmpty = findViewById(R.id.tv_script_log_empty);
        ListView listView = (ListView) findViewById(R.id.lv_script_log);
        btnManage.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        File[] files = new File(((AppContext) getApplicationContext()).PATH_PACKAGENAME_LOG)
                .listFiles(new FileUtils.FileSuffixrFilter(".log"));
        // listFiles returns null when the directory is missing or cannot be read. The list then
        // stays empty and the empty label shows.
        if (files != null) {
            Arrays.sort(files, new FileComparator());
            for (File file : files) {
                ScriptLog scriptLog = new ScriptLog();
                scriptLog.setName(file.getName());
                scriptLog.setSize(FileUtils.formetFileSize(file.length()));
                scriptLog.setFile(file);
                scriptLogList.add(scriptLog);
            }
        }
        adapter = new ScriptLogListViewAdapter(this, scriptLogList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Called once here so the buttons and the empty label match the adapter's initial state.
        refresh();
    }

    private void refresh() {
        btnManage.setText(adapter.isManage() ? R.string.script_log_manage_done : R.string.script_log_manage);
        btnDelete.setVisibility(adapter.isManage() ? View.VISIBLE : View.GONE);
        tvEmpty.setVisibility(scriptLogList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_script_log_manage:
                // Selections are reset both on entering and on leaving manage mode, so a new
                // selection never starts with leftover ticks.
                adapter.setManage(!adapter.isManage());
                for (ScriptLog scriptLog : scriptLogList) {
                    scriptLog.setSelect(false);
                }
                break;
            case R.id.btn_script_log_delete:
                Iterator<ScriptLog> iterator = scriptLogList.iterator();
                while (iterator.hasNext()) {
                    ScriptLog scriptLog = iterator.next();
                    // An entry leaves the list only if its file was actually deleted, so a failed
                    // delete keeps the row, still ticked. Removing through the iterator avoids a
                    // ConcurrentModificationException during the loop.
                    if (scriptLog.isSelect() && scriptLog.getFile().delete()) {
                        iterator.remove();
                    }
                }
                break;
        }
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight onto scriptLogList, as no header rows are added to the list
        // view here.
        ScriptLog scriptLog = scriptLogList.get(position);
        if (adapter.isManage()) {
            scriptLog.setSelect(!scriptLog.isSelect());
            adapter.notifyDataSetChanged();
        } else {
            startActivity(new Intent(this, ScriptLogDetailActivity.class)
                    .putExtra(ScriptLogDetailActivity.EXTRA_SCRIPT_LOG, scriptLog));
        }
    }
}
