/*
 * Holds integer Result and ExpireDate values, which toString shows under the TimeStatus label.
 */
package com.ds.daisi.entity;

public class GetTimeResultBean {
    public int Result ;
    public int ExpireDate;


    @Override
    public String toString() {
        return "TimeStatus{" +
                "Result=" + Result +
                ", ExpireDate=" + ExpireDate +
                '}';
    }
}
