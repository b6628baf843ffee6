/*
 * Holds the locations of one script's files. All seven fields are transient, so serialisation
 * skips them and they are filled only through the setters. Only the Lc, Atc and Cfg files have
 * getters.
 */
package com.ds.daisi.entity;

import java.io.File;

/**
 * 脚本信息（assets/script.prop 解析而来），各脚本文件的位置由 AppContext 设置
 */
public class Script {
    // transient: 文件位置不从 script.prop 读取
    private transient File LcFile;
    private transient File PropFile;
    private transient File AtcFile;
    private transient File UiFile;
    private transient File UipFile;
    private transient File RtdFile;
    private transient File CfgFile;

    public File getLcFile() {
        return LcFile;
    }

    public void setLcFile(File lcFile) {
        LcFile = lcFile;
    }

    public void setPropFile(File propFile) {
        PropFile = propFile;
    }

    public File getAtcFile() {
        return AtcFile;
    }

    public void setAtcFile(File atcFile) {
        AtcFile = atcFile;
    }

    public void setUiFile(File uiFile) {
        UiFile = uiFile;
    }

    public void setUipFile(File uipFile) {
        UipFile = uipFile;
    }

    public void setRtdFile(File rtdFile) {
        RtdFile = rtdFile;
    }

    public File getCfgFile() {
        return CfgFile;
    }

    public void setCfgFile(File cfgFile) {
        CfgFile = cfgFile;
    }
}
