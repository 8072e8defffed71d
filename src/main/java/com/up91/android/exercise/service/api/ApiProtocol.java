/*
 * Declares the exercise service's HTTP endpoints as a Retrofit interface, which AppClient turns
 * into a working client when its class loads. Each method pairs an ApiUrl path with ApiField
 * parameter names. The courseId argument fills the {courseId} segment of the path, the other
 * arguments become query parameters or a JSON body, and the JSON reply is decoded into a BaseEntry
 * of the declared type. Several methods share one path and differ only in the parameters they send
 * and the type they decode, such as the three PAPER_SAVE calls and the three ERROR_QUESTION_LIST
 * queries.
 */
package com.up91.android.exercise.service.api;

import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.service.model.BrushQuestion;
import com.up91.android.exercise.service.model.CollectResult;
import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.service.model.MarkListEntry;
import com.up91.android.exercise.service.model.MyNoteData;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteInPage;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.ServerTime;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperRank;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionNote;
import com.up91.android.exercise.service.model.race.RaceStatistics;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.service.model.request.RequestBrushAnswer;
import com.up91.android.exercise.service.model.request.RequestPaperAnswer;
import com.up91.android.exercise.service.model.request.RequestRaceAnswer;
import com.up91.android.exercise.service.model.smart.SmartStatistics;

import java.util.ArrayList;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ApiProtocol {

    /**
     * 获取题库列表
     */
    @POST(ApiUrl.SERIAL_BUILD)
    BaseEntry<ExerciseSerial> buildExercise(@Path(ApiField.COURSE_ID) int courseId,
                                            @Query(ApiField.CATALOGID) int catalogId,
                                            @Query(ApiField.RESULT_MODE) int resultMode,
                                            @Query(ApiField.MARK_RESULT) int markResult);

    /**
     * 获取题目列表
     */
    @POST(ApiUrl.RACE_QUESTION_LIST)
    BaseEntry<ExerciseSerial> buildRaceExercise(@Path(ApiField.COURSE_ID) int courseId,
                                                @Query(ApiField.RACE_ID) int raceId);

    /**
     * 智能练习
     */
    @POST(ApiUrl.SERIAL_BUILD)
    BaseEntry<ExerciseSerial> buildSmartExercise(@Path(ApiField.COURSE_ID) int courseId,
                                                 @Query(ApiField.BANK_ID) int bankId,
                                                 @Query(ApiField.RESULT_MODE) int isResultMode,
                                                 @Query(ApiField.SERIALID) String serialId);

    /**
     * 我的笔记详情
     */
    @POST(ApiUrl.NOTE_PAGING_LIST)
    BaseEntry<QuestionNote> getQuestionNoteList(@Path(ApiField.COURSE_ID) int courseId,
                                                @Query(ApiField.QUESTION_ID) int QuestionId,
                                                @Query(ApiField.PAGE_INDEX) int pageIndex,
                                                @Query(ApiField.PAGE_SIZE) int pageSize);

    /**
     * 赛后排行
     */
    @POST(ApiUrl.RACE_RANK)
    BaseEntry<List<Rank>> getRaceRank(@Path(ApiField.COURSE_ID) int courseId,
                                      @Query(ApiField.RACE_ID) int raceId,
                                      @Query(ApiField.TOP) int top);

    /**
     * 获取模拟考试统计
     */
    @POST(ApiUrl.RACE_STATISTICS)
    BaseEntry<RaceStatistics> getRaceStatistics(@Path(ApiField.COURSE_ID) int courseId,
                                                @Query(ApiField.RACE_ID) int raceId);

    /**
     * 练习结束提交
     */
    @POST(ApiUrl.RACE_END)
    BaseEntry<RequestBooleanResult> endRace(@Path(ApiField.COURSE_ID) int courseId,
                                            @Query(ApiField.RACE_ID) int raceId);

    /**
     * 获取单张试卷详细
     */
    @POST(ApiUrl.PAPER_DETAIL)
    BaseEntry<List<Paper>> getPaperDetail(@Path(ApiField.COURSE_ID) int courseId,
                                          @Query(ApiField.PAPER_IDS) int paperId);

    /**
     * 获取多张试卷的数据统计
     */
    @POST(ApiUrl.PAPER_STATISTICS)
    BaseEntry<ArrayList<PaperStatistics>> getPaperStatistics(@Path(ApiField.COURSE_ID) int courseId,
                                                             @Query(ApiField.PAPER_IDS) ArrayList<Integer> paperIds);

    /**
     * 获取试卷排行榜
     */
    @POST(ApiUrl.PAPER_RANK)
    BaseEntry<List<PaperRank>> getPaperRank(@Path(ApiField.COURSE_ID) int courseId,
                                            @Query(ApiField.PAPER_ID) int paperId,
                                            @Query(ApiField.COUNT) int count);

    /**
     * 获取模拟考试用户答案详情
     */
    @POST(ApiUrl.RACE_USER_ANSWER_DETIAL)
    BaseEntry<List<UserAnswer>> getRaceUserAnswers(@Path(ApiField.COURSE_ID) int courseId,
                                                   @Query(ApiField.RACE_ID) int raceId);

    /**
     * 共享练习题获取用户答案
     */
    @POST(ApiUrl.SERIAL_USER_ANSWER)
    BaseEntry<List<UserAnswer>> getSerialUserAnswer(@Path(ApiField.COURSE_ID) int courseId,
                                                    @Query(ApiField.SERIALID) String serialId,
                                                    @Query(ApiField.QUESTION_IDS) List<Integer> questionIds);
    /**
     * 获取模拟考试状态
     */
    @POST(ApiUrl.RACE_USER_STATUS)
    BaseEntry<UserRaceState> getUserRaceState(@Path(ApiField.COURSE_ID) int courseId,
                                              @Query(ApiField.RACE_ID) int raceId);

    /**
     * 开始模拟考试
     */
    @POST(ApiUrl.RACE_START)
    BaseEntry<RequestBooleanResult> startRace(@Path(ApiField.COURSE_ID) int courseId,
                                              @Query(ApiField.RACE_ID) int raceId);

    /**
     * 获取我的排名
     */
    @POST(ApiUrl.MY_RACE_RANK)
    BaseEntry<Rank> getMyRaceRank(@Path(ApiField.COURSE_ID) int courseId,
            @Query(ApiField.RACE_ID) int raceId);

    /**
     * 获取常规试卷的用户答案
     */
    @POST(ApiUrl.PAPER_USERANSWER_SPECIAL)
    BaseEntry<List<UserAnswer>> getPaperUserAnswerDetail(@Path(ApiField.COURSE_ID) int courseId,
                                                         @Query(ApiField.PAPER_ID) int paperId,
                                                         @Query(ApiField.QUESTION_IDS) List<Integer> questionIds);

    /**
     * 广告轮播图
     */
    @GET(ApiUrl.ADVERTISEMENT)
    BaseEntry<Advertisement> getAdvertisementList(@Query(ApiField.TYPE) int typeId,
                                                  @Query(ApiField.PAGE_INDEX) int currentPage,
                                                  @Query(ApiField.PAGE_SIZE) int pageSize,
                                                  @Query(ApiField.ENABLED) boolean isEnable,
                                                  @Query(ApiField.SPECIAL_ID) int specialId,
                                                  @Query(ApiField.POSITION) int position);

    /**
     * 错题本列表获取
     */
    @GET(ApiUrl.ERROR_QUESTION_LIST)
    BaseEntry<List<ErrorQuestion>> getErrorQuestionList(@Query(ApiField.TYPE) int type,
                                                           @Query(ApiField.CATALOGID) int catalogId,
                                                           @Path(ApiField.COURSE_ID) int courseId);

    /**
     * 调用catalogId获取错题的questionList
     */
    @GET(ApiUrl.ERROR_QUESTION_LIST)
    BaseEntry<List<ErrorQuestion>> getErrorQuestionCatalogIdList(@Query(ApiField.CATALOGID) int catalogId,
                                       @Path(ApiField.COURSE_ID) int courseId);

    /**
     * 调用type获取错题的questionList
     */
    @GET(ApiUrl.ERROR_QUESTION_LIST)
    BaseEntry<List<ErrorQuestion>> getErrorQuestionTypeList(@Query(ApiField.TYPE) int type,
                                                       @Path(ApiField.COURSE_ID) int courseId);

    /**
     * IWill保存改变错题本计数
     * state表示错题本IWill状态
     */
    @GET(ApiUrl.ERROR_QUESTION_IWILL)
    BaseEntry<RequestBooleanResult> setErrorQuestionIWill(@Query(ApiField.COURSE_ID) int courseId,
                                                          @Query(ApiField.QUESTION_ID) int questionId,
                                                          @Query(ApiField.STATE) int state);

    /**
     * 共享练习题提交单个用户答案
     */
    @POST(ApiUrl.SERIAL_SAVE)
    BaseEntry<UserAnswer> saveSerialUserAnswers(@Path(ApiField.COURSE_ID) int courseId,
                                                @Query(ApiField.SERIALID) String serialId,
                                                @Query(ApiField.QUESTION_ID) int questionId,
                                                @Query(ApiField.COST_SECONDS) int costSeconds,
                                                @Query(ApiField.PLAT_CODE) String platcode,
                                                @Query(ApiField.ANSWERS) List<String> answers);

    /**
     * 模拟考试提交用户答案
     */
    @POST(ApiUrl.RACE_SAVE)
    BaseEntry<RequestBooleanResult> saveRaceUserAnswer(@Path(ApiField.COURSE_ID) int courseId,
                                                       @Body RequestRaceAnswer requestRaceAnswer);

    /**
     * 常规试卷提交用户答案
     */
    @POST(ApiUrl.PAPER_SAVE)
    BaseEntry<Boolean> savePaperUserAnswer(@Path(ApiField.COURSE_ID) int courseId,
                                           @Query(ApiField.PAPER_ID) int paperId,
                                           @Query(ApiField.PLAT_CODE) String platcode,
                                           @Query(ApiField.IS_COMMIT) boolean isCommit,
                                           @Query(ApiField.IS_BEGIN) boolean isBegin,
                                           @Query(ApiField.USER_ANSWERS) List<RequestAnswer> userAnswer);

    /**
     * 自学考提交用户答案
     */
    @POST(ApiUrl.PAPER_SAVE)
    BaseEntry<PaperStatistics> commitPaperQuestionAnswer(@Path(ApiField.COURSE_ID) int courseId,
                                                         @Body  RequestPaperAnswer requestPaperAnswer);
    /**
     * 自学考提交用户答案
     */
    @POST(ApiUrl.PAPER_SAVE)
    BaseEntry<RequestBooleanResult> SavePaperQuestionAnswer(@Path(ApiField.COURSE_ID) int courseId,
                                                            @Body  RequestPaperAnswer requestPaperAnswer);

    /**
     * 获取快速刷题题目
     */
    @POST(ApiUrl.BRUSH_QUESTION_LIST)
    BaseEntry<BrushQuestion> getBrushQuestionList(@Path(ApiField.COURSE_ID) int courseId,
                                                  @Query(ApiField.CATALOGID) int catalogId,
                                                  @Query(ApiField.SERIALID) String serialId,
                                                  @Query(ApiField.BANK_ID) int bankId,
                                                  @Query(ApiField.RESULT_MODE) int resultMode,
                                                  @Query(ApiField.COUNT) int count);

    /**
     * 快速刷题提交用户答案
     */
    @POST(ApiUrl.SAVE_BRUSH_QUESTION_ANSWER)
    BaseEntry<List<UserAnswer>> saveBrushQuestionAnswer(@Path(ApiField.COURSE_ID) int courseId,
                                                        @Body RequestBrushAnswer requestBrushAnswer);

    /**
     * 错题本提交用户答案
     */
    @POST(ApiUrl.ERROR_QUESTION_SAVE_RESULT)
    BaseEntry<RequestBooleanResult> saveErrorQuestionResult(@Body RequestAnswer requestAnswer,
                                                            @Path(ApiField.COURSE_ID) int courseId);

    /**
     * 获取用户的答案列表
     */
    @POST(ApiUrl.ANSWER_LIST)
    BaseEntry<List<UserAnswer>> getUserAnswerList(@Path(ApiField.COURSE_ID) int courseId,
                                                  @Query(ApiField.QUESTION_IDS) List<Integer> questionIds);

    /**
     * 获取用户笔记列表
     */
    @POST(ApiUrl.NOTE_LIST)
    BaseEntry<List<Note>> getUserAllNoteList(@Path(ApiField.COURSE_ID) int courseId,
                                             @Query(ApiField.PAGE_INDEX) int pageIndex,
                                             @Query(ApiField.PAGE_SIZE) int pageSize);

    /**
     * 获取单道题的用户笔记
     */
    @POST(ApiUrl.NOTE_LIST)
    BaseEntry<List<Note>> getUserNoteList(@Path(ApiField.COURSE_ID) int courseId,
                                          @Query(ApiField.QUESTION_ID) int questionId,
                                          @Query(ApiField.PAGE_INDEX) int pageIndex,
                                          @Query(ApiField.PAGE_SIZE) int pageSize);

    /**
     * 他人笔记分页
     */
    @POST(ApiUrl.OTHER_NOTE_IN_PAGE)
    BaseEntry<NoteInPage> getOtherNoteInPage(@Path(ApiField.COURSE_ID) int courseId,
                                             @Query(ApiField.QUESTION_ID) int questionId,
                                             @Query(ApiField.PAGE_INDEX) int pageIndex,
                                             @Query(ApiField.PAGE_SIZE) int pageSize);

    /**
     * 获取共享练习题结果统计
     */
    @GET(ApiUrl.SMART_EXERCISE_RESULT)
    BaseEntry<SmartStatistics> getSmartStatistics(@Path(ApiField.COURSE_ID) int courseId,
                                                  @Query(ApiField.SERIALID) String serialId);

    /**
     * 保存笔记
     */
    @POST(ApiUrl.NOTE_SAVE)
    BaseEntry<RequestIntResult> saveNote(@Path(ApiField.COURSE_ID) int courseId,
                                         @Body MyNoteData note);
    /**
     * 他人笔记列表
     */
    @POST (ApiUrl.NOTE_OTHER_LIST)
    BaseEntry<List<Note>>getOtherNoteList(@Path(ApiField.COURSE_ID) int courseId,
                                          @Query(ApiField.QUESTION_ID) int questionId,
                                          @Query(ApiField.COUNT) int count);
    /**
     * 笔记点赞
     */
    @POST(ApiUrl.NOTE_PRAESE)
    BaseEntry<RequestIntResult> praiseNote(@Path(ApiField.COURSE_ID) int courseId,
                                           @Query(ApiField.QUESTION_ID) int questionId,
                                           @Query(ApiField.NOTE_USER_ID) String noteUserId,
                                           @Query(ApiField.NOTE_CANCEL) boolean cancelable);

    /**
     * 服务器标准时间
     */
    @GET(ApiUrl.SERVER_TIME)
    BaseEntry<ServerTime> getServerTime();

    /**
     * 提交单道纠错信息
     */
    @POST(ApiUrl.FEEDBACK_SAVE_ERROR_REQUESTION)
    BaseEntry<Object> saveErrorRequestion(@Path(ApiField.COURSE_ID) int courseId,
                                          @Query(ApiField.QUESTION_ID) int questionId,
                                          @Query(ApiField.DESCRIPTION) String desc,
                                          @Query(ApiField.FEEDBACKS) List<Integer> feedbacks);

    /**
     * 获取试卷用户答案
     */
    @POST(ApiUrl.PAPER_USERANSWER)
    BaseEntry<List<Integer>> getPaperUserAnswerResult(@Path(ApiField.COURSE_ID) int courseId,
                                        @Query(ApiField.PAPER_ID) int paperId);

    /**
     * 根据questionIds获取题目
     */
    @POST(ApiUrl.QUESTION_LIST)
    BaseEntry<List<Question>> getQuestionList(@Path(ApiField.COURSE_ID) int courseId,
                                              @Query(ApiField.QUESTION_IDS) List<Integer> questionIds);


    /**
     * 获取题目收藏信息
     */
    @POST(ApiUrl.MARK_RESULT)
    BaseEntry<List<CollectResult>> getCollectResult(@Path(ApiField.COURSE_ID) int courseId,
                                          @Query(ApiField.QUESTION_IDS) List<Integer> questionIds);
    /**
     * Sends the whole list as one JSON array in the request body to MARK_SAVEBATCH, so a batch of
     * several marks costs a single request. Unlike getCollectResult and removeCollect, which pass
     * plain ids as query parameters, this call carries SaveCollectResult objects whose fields
     * Jackson serializes. The reply is decoded as a RequestIntResult, not as the saved entries.
     */
    @POST(ApiUrl.MARK_SAVEBATCH)
    BaseEntry<RequestIntResult> saveCollect(@Path(ApiField.COURSE_ID) int courseId,
                                              @Body List<SaveCollectResult> questionIds);
    /**
     * Takes plain question ids rather than SaveCollectResult objects and sends them as a repeated
     * questionIds query parameter on MARK_REMOVE. For example, [5, 9] gives
     * questionIds=5&questionIds=9. An empty list adds no parameter at all, leaving only courseId
     * in the path and the token if the user is logged in.
     */
    @POST(ApiUrl.MARK_REMOVE)
    BaseEntry<RequestIntResult> removeCollect(@Path(ApiField.COURSE_ID) int courseId,
                                             @Query(ApiField.QUESTION_IDS)  List<Integer> questionIds);
    /**
     * 获取收藏列表
     */
    @POST(ApiUrl.MARK_LIST)
    BaseEntry<MarkListEntry> getMarkList(@Path(ApiField.COURSE_ID) int courseId,
                                                @Query(ApiField.MARK_RESULT)  int markResult ,
                                                @Query(ApiField.CATALOG_ID) int catalogId,
                                                @Query(ApiField.PAGE_INDEX)  int pageIndex,
                                                @Query(ApiField.PAGE_SIZE)  int pageSize);
}
