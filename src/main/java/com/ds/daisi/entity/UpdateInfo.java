/*
 * Describes a software update. String constants name the update fields, two int constants give the
 * UpdateType values, and private fields with getters and setters hold the notice, type, download
 * path and file size.
 */
package com.ds.daisi.entity;

public class UpdateInfo {

    //软件升级
    public final static String VERSION = "Version";
    public final static String PACKAGENAME = "PackageName";
    public final static String APPID = "AppId";
    public final static String UPDATE_NOTICE = "UpdateNotice";
    public final static String DOWNLOAD_PATH = "DownLoadPath";
    public final static String UPDATE_TYPE = "UpdateType";
    /**
     * An unset UpdateType is 0, the int default, which equals UPDATETYPE_FORCE, so an instance
     * never given a type reads as a forced update.
     */
    public final static int UPDATETYPE_OPTIONAL = 1;
    public final static int UPDATETYPE_FORCE = 0;

    /**
     * UpdateNotice : 更新提示语
     * UpdateType : 0强制更新 1可选更新
     * DownLoadPath : 下载地址
     * FileSize : 文件大小
     */

    private String UpdateNotice;
    private int UpdateType;
    private String DownLoadPath;
    /**
     * The file size is stored as a string, not a number.
     */
    private String FileSize;

    public String getUpdateNotice() {
        return UpdateNotice;
    }

    public void setUpdateNotice(String updateNotice) {
        UpdateNotice = updateNotice;
    }

    public int getUpdateType() {
        return UpdateType;
    }

    public void setUpdateType(int updateType) {
        UpdateType = updateType;
    }

    public String getDownLoadPath() {
        return DownLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        DownLoadPath = downLoadPath;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }



}
