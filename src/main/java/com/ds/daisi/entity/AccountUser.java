/*
 * Carries eight account-related string fields between Android components by implementing
 * Parcelable. writeToParcel flattens the fields in a fixed order. The CREATOR rebuilds an instance
 * through the protected Parcel constructor, which reads them back in that same order. The public
 * no-argument constructor leaves every field null for callers to fill in.
 */
package com.ds.daisi.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountUser implements Parcelable {
    public String phone;
    public String password;
    public String newpassword;
    public String type;
    public String packagename;

    public String codetype;
    public String usertype;
    public String bindphone;

    public AccountUser() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written by position with no keys, so the read order in the Parcel constructor
     * must match this order exactly. A null field is written as a null string and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        dest.writeString(this.password);
        dest.writeString(this.newpassword);
        dest.writeString(this.type);
        dest.writeString(this.packagename);
        dest.writeString(this.codetype);
        dest.writeString(this.usertype);
        dest.writeString(this.bindphone);
    }

    /**
     * Reads the eight strings back in write order, so a new field must be added at the same
     * position in both methods.
     */
    protected AccountUser(Parcel in) {
        this.phone = in.readString();
        this.password = in.readString();
        this.newpassword = in.readString();
        this.type = in.readString();
        this.packagename = in.readString();
        this.codetype = in.readString();
        this.usertype = in.readString();
        this.bindphone = in.readString();
    }

    public static final Parcelable.Creator<AccountUser> CREATOR = new Parcelable.Creator<AccountUser>() {
        @Override
        public AccountUser createFromParcel(Parcel source) {
            return new AccountUser(source);
        }

        @Override
        public AccountUser[] newArray(int size) {
            return new AccountUser[size];
        }
    };

    @Override
    public String toString() {
        return "AccountUser{" +
                "phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", newpassword='" + newpassword + '\'' +
                ", type='" + type + '\'' +
                ", packagename='" + packagename + '\'' +
                ", codetype='" + codetype + '\'' +
                ", usertype='" + usertype + '\'' +
                ", bindphone='" + bindphone + '\'' +
                '}';
    }
}
