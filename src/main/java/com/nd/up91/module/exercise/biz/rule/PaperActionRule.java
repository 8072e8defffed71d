/*
 * Builds the exit, pause and commit dialog states for a paper exercise. Each static factory
 * returns null in reading mode. Otherwise it takes paper.generateExerciseStatus, fills message
 * text from the done and total counts, and appends actions in order to the status's own list. The
 * private constructor keeps the class from being instantiated.
 */
package com.nd.up91.module.exercise.biz.rule;

import com.nd.up91.module.exercise.domain.model.Action;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.domain.model.Paper;
import com.nd.up91.module.exercise.domain.model.PaperMode;

import java.util.List;

public class PaperActionRule {
    /**
     * TIP_EXIT takes one number, the count of unanswered questions; TIP_COMMIT takes three, in the
     * order total, done, remaining.
     */
    private static final String TIP_EXIT = "您还有 %d 题未做，离开将自动保存作答记录和时间，下次可以继续作答！";
    private static final String TIP_EXIT_UNDO = "您还没有作答，离开将自动保存作答记录和时间，下次可以继续作答！";
    private static final String TIP_EXIT_FINISH = "您已完成所有题目，离开将自动保存已做答案和作答时间，下次可以继续作答！";
    private static final String TIP_COMMIT = "共 %d 题，你做了 %d 题，还有 %d 题未做，确定交卷吗？";

    private PaperActionRule(){
    }

    public static ExerciseStatus createActionsForExit(Paper paper){
        if(paper.getPaperMode() == PaperMode.READING){  //暂不支持阅读模式的状态获取
            return null;
        }
        ExerciseStatus status = paper.generateExerciseStatus();

        List<Action> actions = status.getActions();
        int done = status.getDone();
        // For example, with total 20: done 0 gives the not-answered tip, done 5 formats TIP_EXIT
        // with 15, and done 20 or more gives the finished tip.
        if(done <= 0){  //完全未作答
            status.setContent(TIP_EXIT_UNDO);
        }
        else if(done < status.getTotal()){  //答一部分题目  提示保存还未作答题目
            //目前还剩 X 道题没做
            status.setContent(String.format(TIP_EXIT, status.getTotal() - done));
        }else{                        //完成
            status.setContent(TIP_EXIT_FINISH);
        }
        // Actions are appended to the list that the status already holds; setActions then stores
        // that same list back.
        actions.add(Action.CANCEL);
        actions.add(Action.SAVE_EXIT);

        status.setActions(actions);
        return status;
    }

    public static ExerciseStatus createActionsForPause(Paper paper){
        if(paper.getPaperMode() == PaperMode.READING){  //暂不支持阅读模式的状态获取
            return null;
        }
        ExerciseStatus status = paper.generateExerciseStatus();

        status.setTitle("休息一下");
        status.setHideResult(true);

        List<Action> actions = status.getActions();
        actions.add(Action.CONTINUE);
        // SAVE_EXIT is offered only once at least one question is answered; with done 0 the only
        // action is CONTINUE.
        if(status.getDone() > 0){
            actions.add(Action.SAVE_EXIT);
        }

        return status;
    }

    public static ExerciseStatus createActionsForCommit(Paper paper){
        if(paper.getPaperMode() == PaperMode.READING){  //暂不支持阅读模式的状态获取
            return null;
        }
        ExerciseStatus status = paper.generateExerciseStatus();

        List<Action> actions = status.getActions();

        int total = status.getTotal();
        int done = status.getDone();

        // For example, total 20 and done 12 formats as 20, 12, 8.
        status.setContent(String.format(TIP_COMMIT, total, done, total - done));

        actions.add(Action.CONFIRM_EXIT);
        actions.add(Action.CANCEL);
        status.setActions(actions);
        return status;
    }
}
