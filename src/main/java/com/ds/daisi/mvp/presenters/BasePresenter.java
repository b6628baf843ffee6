package com.ds.daisi.mvp.presenters;

/**
 * 标记接口
 */
public interface BasePresenter {
}
