/*
 * Action that builds a paper exercise: execute forwards the stored paper id and start flag to
 * PaperExerciseService.buildPaperExercise and returns the PaperInfo it gives back. Any exception
 * from the service propagates out of execute to the caller.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.PaperExerciseService;
import com.up91.android.exercise.service.model.paper.PaperInfo;

public class BuildPaperExerciseAction implements Action<PaperInfo>{

    private int paperId;
    private boolean isStartExercise;
    
    public BuildPaperExerciseAction() {
    }
    
    public BuildPaperExerciseAction(int paperId, boolean isStartExercise) {
        this.paperId = paperId;
        this.isStartExercise = isStartExercise;
    }
    
    @Override
    public PaperInfo execute() throws Exception {
        return PaperExerciseService.buildPaperExercise(paperId, isStartExercise);
    }

}
