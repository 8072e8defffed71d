package com.up91.android.exercise.service.model;

/**
 * 本地数据提交状态
 */
public interface CommitStatus {
    /**
     * Plain int codes in order: none, committing, committed.
     */
    int STATUS_NONE = 0;    // 未提交
    int STATUS_COMMITING = 1;   // 提交中
    int STATUS_COMMITED = 2;    // 已提交
}
