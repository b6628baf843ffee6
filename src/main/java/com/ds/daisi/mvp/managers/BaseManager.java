package com.ds.daisi.mvp.managers;

/**
 * 标记接口
 */
public interface BaseManager {
}
