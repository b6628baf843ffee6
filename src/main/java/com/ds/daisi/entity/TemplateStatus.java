package com.ds.daisi.entity;

/**
 * 模板/单包检查结果：status "1" 版本禁用，"2" 个人提示，"3" 官方（正常）；remark 为提示语
 */
public class TemplateStatus {
    public String status;
    public String remark;
}
