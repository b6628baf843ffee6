/*
 * Push message record that moves between screens as a Parcelable. The Parcel constructor reads the
 * six strings in exactly the order writeToParcel writes them.
 */
package com.ds.daisi.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息通知（GetMessage 的 rdata 项）；DescriptionType "1" 文字，"2" 图片（NoticeDescription 为图片地址）
 */
public class NotifyMsgBean implements Parcelable {
    public String ID;
    public String NoticeTitle;
    public String NoticeTime;
    public String NoticeContent;
    public String NoticeDescription;
    public String DescriptionType;

    public NotifyMsgBean() {
    }

    /**
     * The read order must match writeToParcel; swapping two reads silently puts values in the
     * wrong fields.
     */
    protected NotifyMsgBean(Parcel in) {
        ID = in.readString();
        NoticeTitle = in.readString();
        NoticeTime = in.readString();
        NoticeContent = in.readString();
        NoticeDescription = in.readString();
        DescriptionType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(NoticeTitle);
        dest.writeString(NoticeTime);
        dest.writeString(NoticeContent);
        dest.writeString(NoticeDescription);
        dest.writeString(DescriptionType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is needed.
        return 0;
    }

    /**
     * Required by the Parcelable contract. MessageDetailActivity's getParcelableExtra rebuilds the
     * bean through it.
     */
    public static final Creator<NotifyMsgBean> CREATOR = new Creator<NotifyMsgBean>() {
        @Override
        public NotifyMsgBean createFromParcel(Parcel in) {
            return new NotifyMsgBean(in);
        }

        @Override
        public NotifyMsgBean[] newArray(int size) {
            // Used when arrays of beans are unparcelled.
            return new NotifyMsgBean[size];
        }
    };

    @Override
    public String toString() {
        return "NotifyMsgBean{ID='" + ID + "', NoticeTitle='" + NoticeTitle + "', NoticeTime='" + NoticeTime
                + "', NoticeContent='" + NoticeContent + "', NoticeDescription='" + NoticeDescription
                + "', DescriptionType='" + DescriptionType + "'}";
    }
}
