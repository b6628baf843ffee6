/*
 * Holds a string Code and an integer TryCount, both printed by toString.
 */
package com.ds.daisi.entity;

public class TryCountBean {
    public  String Code;
    public int TryCount;

    @Override
    public String toString() {
        return "TryCountBean{" +
                "Code='" + Code + '\'' +
                ", TryCount=" + TryCount +
                '}';
    }
}
