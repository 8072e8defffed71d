/*
 * Fetches one page of papers for a course, filtered by area, year and bank, and returns it under
 * paperInfos. It also keeps a per-course, per-user copy in the paper-info provider table. Unless
 * the filter status is Scroll, a non-null response replaces all cached rows for that course and
 * user. Each stored paper is stamped with its matching user status and the response's total count.
 * getPaperInfosFromCache goes the other way: it rebuilds a PaperInfos from stored rows, optionally
 * narrowed by year, area and bank.
 */
package com.nd.up91.data.operation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.core.rest.ReqWrapper;
import com.nd.up91.core.util.L;
import com.nd.up91.data.connect.AppClient;
import com.nd.up91.data.model.paper.Paper;
import com.nd.up91.data.model.paper.PaperInfos;
import com.nd.up91.data.model.paper.PaperInfos.UserStatus;
import com.nd.up91.data.provider.Up91EduContent;
import com.nd.up91.view.speccatalog.paper.PaperFilterStatus;

import java.util.ArrayList;

/**
 * 获取试卷列表信息
 */
public class LoadPaperInfosOperation extends BaseOperation {

    private static final String TAG = LoadPaperInfosOperation.class.getSimpleName();

    public static final TypeToken<PaperInfos> TYPE_TOKEN =  new TypeToken<PaperInfos>() {};

    static {
        OperationRegistry.registerOperation(LOADPAPERINFOS, LoadPaperInfosOperation.class);
    }

    /**
     * The filter status is stored under filterStatus and cast back in execute; the other keys must
     * match the names execute reads.
     */
    public static Request createRequest(PaperFilterStatus paperFilterStatus, int courseId, int areaId, int year, int bankId, int pageIndex, int pageSize) {
        Request request = new Request(OperationRegistry.getTypeByClass(LoadPaperInfosOperation.class));
        request.put("filterStatus", paperFilterStatus);
        request.put("areaId", areaId);
        request.put("year", year);
        request.put("bankId", bankId);
        request.put("pageIndex", pageIndex);
        request.put("pageSize", pageSize);
        request.put("courseId", courseId);
        request.setMemoryCacheEnabled(true);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        int areaId = request.getInt("areaId");
        int year = request.getInt("year");
        int bankId = request.getInt("bankId");
        int pageIndex = request.getInt("pageIndex");
        int pageSize = request.getInt("pageSize");
        int courseId = request.getInt("courseId");
        PaperFilterStatus filterStatus = (PaperFilterStatus) request.getSerializable("filterStatus");

        // The course id goes only into the path, for example course 7 gives /7/paper/list; the
        // other filters and the paging values are sent as parameters.
        String command = String.format("/%d/paper/list", courseId);
        ReqWrapper req = new ReqWrapper().setCommand(command);
        req.addParam("areaId", areaId);
        req.addParam("year", year);
        req.addParam("bankId", bankId);
        req.addParam("pageIndex", pageIndex);
        req.addParam("pageSize", pageSize);
        PaperInfos paperInfos = AppClient.getInstance().doRequest(TYPE_TOKEN, req);

        // 非滚动加载时缓存数据
        if (filterStatus != PaperFilterStatus.Scroll && paperInfos != null) {
            savePaperInfos(context, paperInfos, courseId);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("paperInfos", paperInfos);
        return bundle;
    }

    private void savePaperInfos(Context context, PaperInfos paperInfos, int courseId) {
        ContentResolver resolver = context.getContentResolver();

        //删除以前的缓存
        resolver.delete(Up91EduContent.DBPaperInfo.CONTENT_URI, Up91EduContent.DBPaperInfo.Columns.COURSE_ID.getName() + "=? and " + Up91EduContent.DBPaperInfo.Columns.USER_ID.getName() + "=? ", new String[]{String.valueOf(courseId), String.valueOf(UP91NetApiClient.getInstance().getUserId())});

        // 保存条目
        for (int i = 0; i < paperInfos.getItems().size(); i++) {
            Paper paper = paperInfos.getItems().get(i);
            UserStatus userStatus = paperInfos.getUserStatus().get(i);
            if (userStatus.getPaperId() == paper.getId()) {
                // ID值同步
                paper.setCourseId(courseId);
                paper.setUserId(UP91NetApiClient.getInstance().getUserId());
                paper.setPaperStatus(userStatus.getStatus());
                // Every stored row carries the response's total count, which the cache reader
                // takes from the first row.
                paper.setItemTotal(paperInfos.getTotalCount());

                // get(i) returns the same paper changed just above, so the values include course,
                // user, status and total.
                ContentValues values = paperInfos.getItems().get(i).toContentValues();
                resolver.insert(Up91EduContent.DBPaperInfo.CONTENT_URI, values);
            } else {
                L.d(TAG, "insert failure");
            }
        }
    }

    /**
     * A filter of 0 means unset and adds no condition. For example, year 0, area 3 and bank 0 give
     * the course, user and area conditions, with arguments [course, user, "3"]. The area is
     * compared by equality against the AREA_IDS column.
     */
    public static PaperInfos getPaperInfosFromCache(Context context,int courseId ,int year, int areaId, int bankId) {

        long userId = UP91NetApiClient.getInstance().getUserId();

        String sql = Up91EduContent.DBPaperInfo.Columns.COURSE_ID.getName() + "=? and " + Up91EduContent.DBPaperInfo.Columns.USER_ID.getName() + "=? ";
        ArrayList<String> condition = new ArrayList<String>();
        condition.add(String.valueOf(courseId));
        condition.add(String.valueOf(userId));
        if (year != 0) {
            sql += "and " + Up91EduContent.DBPaperInfo.Columns.YEAR.getName() + "=? ";
            condition.add(String.valueOf(year));
        }
        if (areaId != 0) {
            sql += "and " + Up91EduContent.DBPaperInfo.Columns.AREA_IDS.getName() + "=? ";
            condition.add(String.valueOf(areaId));
        }
        if (bankId != 0) {
            sql += "and " + Up91EduContent.DBPaperInfo.Columns.BANK_ID.getName() + "=? ";
            condition.add(String.valueOf(bankId));
        }

        L.d(TAG, sql);

        // Arguments are copied in the same order the placeholders were appended.
        String[] conditions = new String[condition.size()];
        for (int i = 0; i < condition.size(); i++) {
            conditions[i] = condition.get(i);
        }

        ContentResolver resolver = context.getContentResolver();
        Cursor mCursor = resolver.query(Up91EduContent.DBPaperInfo.CONTENT_URI, Up91EduContent.DBPaperInfo.PROJECTION, sql, conditions, null);
        PaperInfos paperInfos = null;
        ArrayList<Paper> papers = new ArrayList<Paper>();
        ArrayList<UserStatus> userStatuses = new ArrayList<UserStatus>();

        if (mCursor != null) {
            // The cursor starts before the first row, so moveToNext alone visits every row. Each
            // row's stored paper status rebuilds its UserStatus, which keeps the two lists
            // index-aligned.
            while (mCursor.moveToNext()) {
                Paper paper = Paper.convertFromCursor(mCursor);
                int paperId = paper.getId();
                int paperStatus = paper.getPaperStatus();
                UserStatus userStatus = new UserStatus(paperId, paperStatus);
                papers.add(paper);
                userStatuses.add(userStatus);
            }
            // With no matching rows the method returns null rather than an empty PaperInfos.
            if (papers.size() > 0) {
                paperInfos = new PaperInfos();
                paperInfos.setItems(papers);
                paperInfos.setUserStatus(userStatuses);
                paperInfos.setTotalCount(papers.get(0).getItemTotal());
            }
        }
        if (mCursor != null) {
            mCursor.close();
        }

        return paperInfos;
    }
}
