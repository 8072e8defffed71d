/*
 * Reads and clears the signed-in user's locally cached exercise data through ActiveAndroid:
 * question serials, questions, user answers, notes, guide state, and race continue and unusual
 * states. Every query filters on the current user's uid. Most answer queries and the
 * continue-state lookup also narrow to GlobalVariable.mCourseId and mRaceId, so those must be set
 * before these are called. Lookups catch SQLiteException, print it and return null, or 0 for
 * counts. clearUserAnswer and cleanUserOptionSelects run inside a transaction that is marked
 * successful before it ends.
 */
package com.up91.android.exercise.service.db;

import android.database.sqlite.SQLiteException;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;
import com.up91.android.exercise.base.BaseModelDao;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.GuideUser;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.common.GlobalVariable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseManager {
    /**
     * Deletes the user's serials and questions, and only those race continue states already
     * flagged committed; the three deletes are separate statements with no shared transaction.
     */
    public static void clearExerciseData() {
        new Delete().
                from(ExerciseSerial.class).
                where(DBColumn.UID + "=?", AssistModule.INSTANCE.getUserState().getUserId() + "").
                execute();

        new Delete().
                from(Question.class).
                where(DBColumn.UID + "=?", AssistModule.INSTANCE.getUserState().getUserId() + "").
                execute();

        new Delete().
                from(RaceContinueState.class).
                where(DBColumn.UID + "=? and " + DBColumn.IS_COMMIT + "=?",
                        AssistModule.INSTANCE.getUserState().getUserId(), true).
                execute();
    }

    /**
     * Scoped to the course and race in GlobalVariable, so answers stored for other races stay.
     */
    public static void clearUserAnswer() {
        ActiveAndroid.beginTransaction();
        new Delete().
                from(UserAnswer.class).
                where(DBColumn.UID + "=? and " + DBColumn.COURSE_ID + "=? and " + DBColumn.RACE_ID + "=?",
                        AssistModule.INSTANCE.getUserState().getUserId(), GlobalVariable.mCourseId, GlobalVariable.mRaceId).
                execute();
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    /**
     * Unlike the answer methods, the course here comes from the user state's current course, not
     * from GlobalVariable.
     */
    public static void cleanNoteData() {
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        ProviderCriteria providerCriteria = new ProviderCriteria(DBColumn.UID, uid).addEq(DBColumn.COURSE_ID, courseId);
        new Delete().from(Note.class).
                where(providerCriteria.getWhereClause(), providerCriteria.getWhereParams()).execute();
    }

    public static void cleanRaceUnusualState() {
        new Delete().
                from(RaceUnusualState.class).
                where(DBColumn.UID + "=?", AssistModule.INSTANCE.getUserState().getUserId()).
                execute();
    }

    /**
     * Same delete as the last step of clearExerciseData, so continue states not yet committed are
     * kept.
     */
    public static void cleanRaceContinueState() {
        new Delete().
                from(RaceContinueState.class).
                where(DBColumn.UID + "=? and " + DBColumn.IS_COMMIT + "=?",
                        AssistModule.INSTANCE.getUserState().getUserId(), true).
                execute();
    }

    /**
     * Clears the option selects on sub-questions of the user's stored questions whose ids are in
     * errorQuestionIds; a null or empty id list returns at once.
     */
    public static void cleanUserOptionSelects(List<Integer> errorQuestionIds) {
        if (errorQuestionIds == null || errorQuestionIds.size() <= 0) {
            return;
        }

        List<Question> questionList;
        ProviderCriteria providerCriteria = new ProviderCriteria(DBColumn.UID, AssistModule.INSTANCE.getUserState().getUserId());
        // All of the user's questions are loaded and filtered in memory; for ids [3, 7], only
        // questions 3 and 7 remain after the loop below.
        questionList = new Select().
                from(Question.class).
                where(providerCriteria.getWhereClause(), providerCriteria.getWhereParams()).
                execute();

        if(questionList != null && questionList.size() > 0) {
            // Removing through the iterator lets entries be dropped during the loop without a
            // ConcurrentModificationException.
            for (Iterator<Question> iterator = questionList.iterator(); iterator.hasNext(); ) {
                Question question = iterator.next();
                if (!errorQuestionIds.contains(question.getQuestionId())) {
                    iterator.remove();
                }
            }
        }

        // Covers both a null select result and a list that the filter emptied.
        if (questionList == null || questionList.size() <= 0) {
            return;
        }

        ActiveAndroid.beginTransaction();
        for (int i = 0; i < questionList.size(); i++) {
            List<SubQuestion> tempSubQuestionList = questionList.get(i).getSubQuestions();
            if (tempSubQuestionList != null && tempSubQuestionList.size() > 0) {
                // Questions whose user answer has no state are skipped, so their selections stay
                // as stored.
                if (questionList.get(i).getUserAnswer().getAnswerState() == null) {
                    continue;
                }
                for (SubQuestion subQuestion : tempSubQuestionList) {
                    subQuestion.setOptionSelects(null);
                }
                // The question itself is saved after its sub-questions change; the sub-questions
                // are not saved one by one.
                questionList.get(i).save();
            }
        }

        // Marking success before ending commits every save together; without it endTransaction
        // would roll them back.
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    /**
     * All three keys are passed as strings, matching how buildRaceExercise tags the serial;
     * returns null when no serial is stored or the query fails.
     */
    public static List<Integer> getRaceQuestionIds(int courseId, int raceId) {
        ExerciseSerial exerciseSerial = null;
        try {
            exerciseSerial = new Select().
                    from(ExerciseSerial.class).
                    where(DBColumn.UID + "=? and " + DBColumn.COURSE_ID + "=? and " + DBColumn.RACE_ID + "=?",
                            AssistModule.INSTANCE.getUserState().getUserId() + "", courseId + "", raceId + "").
                    executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return exerciseSerial != null ? exerciseSerial.getQuestionIds() : null;
    }

    public static Question getQuestion(int questionId) {
        Question question = null;
        try {
            question = new Select().
                    from(Question.class).
                    where(DBColumn.UID + "=? and " + DBColumn.QUESTION_ID + "=?",
                            AssistModule.INSTANCE.getUserState().getUserId() + "", questionId + "").
                    executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return question;
    }

    /**
     * Matches only rows flagged as collected, unlike getQuestion, which ignores that flag.
     */
    public static Question getCollectQuestion(int questionId) {
        Question question = null;
        try {
            ProviderCriteria providerCriteria = new ProviderCriteria(DBColumn.UID, AssistModule.INSTANCE.getUserState().getUserId())
                    .addEq(DBColumn.QUESTION_ID, questionId)
                    .addEq(DBColumn.IS_COLLECT_TYPE, true);
            question = new Select().
                    from(Question.class).
                    where(providerCriteria.getWhereClause(), providerCriteria.getWhereParams()).
                    executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return question;
    }

    /**
     * The read runs in a transaction that is marked successful only if the select completes, and
     * endTransaction always runs in the finally block.
     */
    public static List<UserAnswer> getUserAnswers() {
        List<UserAnswer> userAnswers = null;
        ActiveAndroid.beginTransaction();
        try {
            userAnswers = new Select().
                    from(UserAnswer.class).
                    where(DBColumn.UID + "=? and " + DBColumn.COURSE_ID + "=? and " + DBColumn.RACE_ID + "=?",
                            AssistModule.INSTANCE.getUserState().getUserId(), GlobalVariable.mCourseId, GlobalVariable.mRaceId).
                    execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return userAnswers;
    }

    /**
     * Counts the user's answers across every course and race, unlike getUserCorrectAnswersCount;
     * RaceService passes this number to updateList.
     */
    public static int getUserAnswersCount() {
        List<UserAnswer> userAnswers = null;
        try {
            userAnswers = new Select().
                    from(UserAnswer.class).
                    where(DBColumn.UID + "=?",
                            AssistModule.INSTANCE.getUserState().getUserId()).
                    execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return userAnswers == null ? 0 : userAnswers.size();
    }

    /**
     * Counts only RIGHT answers in the current course and race; a failed query counts as 0.
     */
    public static int getUserCorrectAnswersCount() {
        List<UserAnswer> userAnswers = null;
        try {
            ProviderCriteria providerCriteria = new ProviderCriteria(DBColumn.UID, AssistModule.INSTANCE.getUserState().getUserId())
                    .addEq(DBColumn.ANSWER_STATE, AnswerState.RIGHT.toString())
                    .addEq(DBColumn.COURSE_ID, GlobalVariable.mCourseId)
                    .addEq(DBColumn.RACE_ID, GlobalVariable.mRaceId);
            userAnswers = new Select().
                    from(UserAnswer.class).
                    where(providerCriteria.getWhereClause(), providerCriteria.getWhereParams()).
                    execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return userAnswers == null ? 0 : userAnswers.size();
    }

    /**
     * Returns the matching rows rather than a count, or null if the query throws.
     */
    public static List<UserAnswer> getRightUserAnswers() {
        List<UserAnswer> userAnswers = null;
        try {
            userAnswers = new Select().
                    from(UserAnswer.class).
                    where(DBColumn.UID + "=? and " + DBColumn.ANSWER_STATE + "=? and " + DBColumn.COURSE_ID + "=? and " + DBColumn.RACE_ID + "=?",
                            AssistModule.INSTANCE.getUserState().getUserId(), AnswerState.RIGHT, GlobalVariable.mCourseId, GlobalVariable.mRaceId).
                    execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return userAnswers;
    }

    /**
     * Returns null when no answer for that question exists in the current course and race.
     */
    public static UserAnswer getUserAnswer(int questionId) {
        UserAnswer userAnswer = null;
        try {
            userAnswer = new Select().
                    from(UserAnswer.class).
                    where(DBColumn.UID + "=? and " + DBColumn.QUESTION_ID + "=? and " + DBColumn.COURSE_ID + "=? and " + DBColumn.RACE_ID + "=?",
                            AssistModule.INSTANCE.getUserState().getUserId(), questionId, GlobalVariable.mCourseId, GlobalVariable.mRaceId).
                    executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return userAnswer;
    }

    public static GuideUser getGuideUser() {
        GuideUser guideUser = null;
        try {
            guideUser = new Select().
                    from(GuideUser.class).
                    where(DBColumn.UID + "=?",
                            AssistModule.INSTANCE.getUserState().getUserId() + "").
                    executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return guideUser;
    }

    /**
     * Writes the results of copy() rather than the given objects, through a BaseModelDao limited
     * to the user and the current course and race; null or empty input does nothing.
     */
    public static void updateUserAnswer(List<UserAnswer> userAnswerList) {
        List<UserAnswer> tempUserAnswerList = new ArrayList<>();
        if (userAnswerList != null && userAnswerList.size() > 0) {
            for (UserAnswer userAnswer : userAnswerList) {
                tempUserAnswerList.add(userAnswer.copy());
            }
        } else {
            return;
        }

        Class<UserAnswer> userAnswerClass = UserAnswer.class;
        ProviderCriteria providerCriteria = new ProviderCriteria(DBColumn.UID, AssistModule.INSTANCE.getUserState().getUserId())
                .addEq(DBColumn.COURSE_ID, GlobalVariable.mCourseId)
                .addEq(DBColumn.RACE_ID, GlobalVariable.mRaceId);
        BaseModelDao<UserAnswer> userAnswerBaseModelDao = new BaseModelDao<UserAnswer>(userAnswerClass, providerCriteria.getWhereClause(), providerCriteria.getWhereParams());
        userAnswerBaseModelDao.updateList(tempUserAnswerList);
    }

    /**
     * Looked up by uid alone, with the id passed as a string.
     */
    public static RaceUnusualState getRaceUnusualState() {
        RaceUnusualState raceUnusualState = null;
        try {
            raceUnusualState = new Select().
                    from(RaceUnusualState.class).
                    where(DBColumn.UID + "=?",
                            AssistModule.INSTANCE.getUserState().getUserId() + "").
                    executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return raceUnusualState;
    }

    /**
     * Returns the single continue state for the current course and race, whether committed or not.
     */
    public static RaceContinueState getRaceContinueState() {
        RaceContinueState raceContinueState = null;
        try {
            raceContinueState = new Select().
                    from(RaceContinueState.class).
            where(DBColumn.UID + "=? and " + DBColumn.COURSE_ID + "=? and " + DBColumn.RACE_ID + "=?",
                    AssistModule.INSTANCE.getUserState().getUserId(), GlobalVariable.mCourseId, GlobalVariable.mRaceId).
                    executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return raceContinueState;
    }
}
