/*
 * Serializable row for the log list: display name, formatted size, the log file and the selection
 * flag used in manage mode. ScriptLogActivity passes it to ScriptLogDetailActivity as an intent
 * extra.
 */
package com.ds.daisi.entity;

import java.io.File;
import java.io.Serializable;

/**
 * 脚本日志：名称、大小、文件、列表中是否选中
 */
public class ScriptLog implements Serializable {

    private String name;
    private String size;
    private File file;
    /**
     * Defaults to false; ScriptLogActivity resets it each time manage mode is switched.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
