/*
 * Single interface every manager here uses to return either a result or an error message.
 */
package com.ds.daisi.mvp.managers;

/**
 * 请求结果回调：finish 为成功结果，error 为可读的错误说明
 */
public interface Callback<T> {
    void finish(T object);

    void error(String type);
}
