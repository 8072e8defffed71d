/*
 * Builds exit, pause and commit dialog states for a serial from serial.generateExerciseStatus.
 * Unlike the paper rules it never returns null; reading mode gets its own exit dialog with CANCEL
 * and EXIT.
 */
package com.nd.up91.module.exercise.biz.rule;

import com.nd.up91.module.exercise.domain.model.Action;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.up91.android.exercise.service.model.SerialMode;

import java.util.List;

public class SerialActionRule {
    private SerialActionRule(){
    }

    public static ExerciseStatus createActionsForExit(Serial serial){
        ExerciseStatus status = serial.generateExerciseStatus();

        // Reading mode is checked first, whatever the done count; next comes the no-answers case;
        // all other cases fall to the last branch.
        if(serial.getSerialMode() == SerialMode.READING){  //阅读模式单独处理
            bindActionsOnReading(status);
        }
        else if(status.getDone() <= 0){  //完全未作答
            bindActionsOnNoDone(status);
        }
        else{
            List<Action> actions = status.getActions();
            // For example, total 10, done 6 and rate 80 give CONTINUE, REDO_WRONG, END_EXERCISE;
            // done 10 with rate 100 gives only END_EXERCISE.
            if(status.getDone() < status.getTotal()){
                actions.add(Action.CONTINUE);
            }
            if(status.getDone() > 0 && status.getRate() < 100){
                actions.add(Action.REDO_WRONG);
            }
            actions.add(Action.END_EXERCISE);
        }
        return status;
    }

    private static void bindActionsOnReading(ExerciseStatus status){
        status.setContent("离开后不保存当前记录，是否离开？");
        List<Action> actions = status.getActions();
        actions.add(Action.CANCEL);
        actions.add(Action.EXIT);
    }

    private static void bindActionsOnNoDone(ExerciseStatus status){
        status.setContent("您还没有作答，确定要离开吗？");
        List<Action> actions = status.getActions();
        actions.add(Action.CONFIRM_EXIT);
        actions.add(Action.CANCEL);
    }

    /**
     * Only CONTINUE is offered, whatever the done count, unlike the paper pause, which adds
     * SAVE_EXIT.
     */
    public static ExerciseStatus createActionsForPause(Serial serial){
        ExerciseStatus status = serial.generateExerciseStatus();

        status.setTitle("休息一下");
        status.setHideResult(true);

        List<Action> actions = status.getActions();
        actions.add(Action.CONTINUE);

        return status;
    }

    /**
     * Sets a title but no content text, and puts CONFIRM_EXIT before CANCEL.
     */
    public static ExerciseStatus createActionsForCommit(Serial serial){
        ExerciseStatus status = serial.generateExerciseStatus();

        status.setTitle("交卷");
        status.setHideResult(true);

        status.getActions().add(Action.CONFIRM_EXIT);
        status.getActions().add(Action.CANCEL);

        return status;
    }
}
