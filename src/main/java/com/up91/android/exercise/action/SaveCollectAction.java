/*
 * Hands one SaveCollectResult to PaperExerciseService.saveCollect and returns the service's
 * Boolean; the object is kept by reference from construction until execute.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.PaperExerciseService;
import com.up91.android.exercise.service.model.SaveCollectResult;

public class SaveCollectAction implements Action<Boolean> {

    private SaveCollectResult saveCollectResult;

    public SaveCollectAction(SaveCollectResult saveCollectResult) {
        this.saveCollectResult = saveCollectResult;
    }

    @Override
    public Boolean execute() throws Exception {
        return PaperExerciseService.saveCollect(saveCollectResult);
    }

}
