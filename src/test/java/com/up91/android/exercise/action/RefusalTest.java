package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.SimpleOperation;
import com.up91.android.exercise.base.BizException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** A refusal of the server reaches the screen's onFail as the server's own message. */
public class RefusalTest extends ExerciseBackendTest {

    @Test
    public void unknownRaceIsRefusedWithTheServersMessage() throws Exception {
        try {
            new StartRaceAction(COURSE, 999).execute();
            fail();
        } catch (BizException e) {
            assertEquals(404, e.getCode());
            assertEquals("竞赛不存在", SimpleOperation.toError(e).getMessage());
        }
    }
}
