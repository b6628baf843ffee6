package com.ds.daisi.constant;

/**
 * 应用常量接口（AppContext 实现）
 */
public interface APPConstant {
}
