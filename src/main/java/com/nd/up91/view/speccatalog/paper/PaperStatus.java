package com.nd.up91.view.speccatalog.paper;

/**
 * 试卷返回自定义枚举
 */
public enum PaperStatus {
    // 显示
    Exist,
    // 清空显示无
    Empty
}
