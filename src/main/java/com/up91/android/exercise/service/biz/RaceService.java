/*
 * Wraps the race-related server calls: building a race's question serial, starting and ending a
 * race, and submitting answers. It also fetches stored answers, the user's race state and the
 * server time, and reports a question error. Every method calls the API and throws a BizException
 * through throwExceptionIfError when the entry reports an error. Two methods also write to the
 * local database: buildRaceExercise saves the serial tagged with the user, course and race, and
 * getRaceUserAnswers updates the user's cached answers.
 */
package com.up91.android.exercise.service.biz;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.loader.ModelDao;
import com.nd.hy.android.hermes.frame.loader.util.SelectionUtil;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.base.BizException;
import com.up91.android.exercise.base.ExerciseConfig;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.db.DBColumn;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerResult;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.ServerTime;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.service.model.request.RequestRaceAnswer;

import java.util.List;

public class RaceService {
    /**
     * Returns null without saving anything when the server sends no data.
     */
    public static ExerciseSerial buildRaceExercise(int courseId, int raceId) throws BizException {
        BaseEntry<ExerciseSerial> baseEntry = AppClient.INSTANCE.getApi().buildRaceExercise(courseId, raceId);
        baseEntry.throwExceptionIfError();

        ExerciseSerial exerciseSerial = baseEntry.getData();
        if (exerciseSerial != null) {
            // The user id is stored as a string, matching the string arguments
            // DatabaseManager.getRaceQuestionIds uses to find this serial by uid, course and race.
            exerciseSerial.setUid(AssistModule.INSTANCE.getUserState().getUserId()+"");
            exerciseSerial.setCourseId(courseId);
            exerciseSerial.setRaceId(raceId);
            // Saved only after the three keys are set, so the row can be found later by that
            // lookup.
            exerciseSerial.save();
        }
        return exerciseSerial;
    }

    public static RequestBooleanResult commitRaceUserAnswer(int courseId, int raceId, List<RequestAnswer> requestAnswers) throws BizException {
        // The platform code from ExerciseConfig is sent in one request body with the race id and
        // the answers.
        RequestRaceAnswer requestRaceAnswer = new RequestRaceAnswer(raceId, requestAnswers, ExerciseConfig.PLAT_CODE);
        BaseEntry<RequestBooleanResult> baseEntry = AppClient.INSTANCE.getApi().saveRaceUserAnswer(courseId, requestRaceAnswer);
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }

    public static RequestBooleanResult startRace(int courseId, int raceId) throws BizException {
        BaseEntry<RequestBooleanResult> baseEntry = AppClient.INSTANCE.getApi().startRace(courseId, raceId);
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }

    public static RequestBooleanResult endRace(int courseId, int raceId) throws BizException {
        BaseEntry<RequestBooleanResult> baseEntry = AppClient.INSTANCE.getApi().endRace(courseId, raceId);
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }

    /**
     * Unlike the other methods, this returns the whole entry rather than only its data.
     */
    public static BaseEntry<List<UserAnswer>> getRaceUserAnswers(int courseId, int raceId) throws BizException {
        BaseEntry<List<UserAnswer>> baseEntry = AppClient.INSTANCE.getApi().getRaceUserAnswers(courseId, raceId);
        baseEntry.throwExceptionIfError();

        List<UserAnswer> userAnswers = baseEntry.getData();
        if (userAnswers != null) {
            // The list goes through AnswerResult.setUserAnswerState before it is stored, so the
            // stored rows carry the states it sets.
            AnswerResult.setUserAnswerState(userAnswers);

            ModelDao<UserAnswer> userAnswerModelDao = new ModelDao<>(UserAnswer.class);
            // The DAO is limited to rows whose uid column equals the current user id, and
            // updateList also gets that user's stored answer count across all courses and races.
            userAnswerModelDao.setWhere(SelectionUtil.getSelectionByColumns(DBColumn.UID));
            userAnswerModelDao.setWhereArgs(new String[]{AssistModule.INSTANCE.getUserState().getUserId()+""});
            userAnswerModelDao.updateList(userAnswers, DatabaseManager.getUserAnswersCount());
        }
        return baseEntry;
    }

    public static String saveErrorRequest(int courseId, int questionId, String description, List<Integer> feedBacks) throws BizException {
        BaseEntry<Object> baseEntry = AppClient.INSTANCE.getApi().saveErrorRequestion(courseId, questionId, description, feedBacks);
        baseEntry.throwExceptionIfError();
        // Always returns null; success is shown only by not throwing.
        return null;
    }

    public static UserRaceState getUserRaceState(int courseId, int raceId) throws BizException {
        BaseEntry<UserRaceState> baseEntry = AppClient.INSTANCE.getApi().getUserRaceState(courseId, raceId);
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }

    /**
     * Not tied to any course or race.
     */
    public static ServerTime getServerTime() throws BizException {
        BaseEntry<ServerTime> baseEntry = AppClient.INSTANCE.getApi().getServerTime();
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }
}
