/*
 * Clears every row of the download task table through its DAO.
 */
package com.nd.android.lesson.download;

import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;

/**
 * 下载任务表损坏时的修复：清空任务表，下载器随后重新建表
 */
public class DownloadTableFixer {

    public static void fix() {
        DownloadTaskDao.deleteAll();
    }
}
