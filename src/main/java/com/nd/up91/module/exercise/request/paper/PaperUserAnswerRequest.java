/*
 * Fetches the user's saved answers for a paper. The reply is parsed as a list of integers, and a
 * wrapping listener turns that list into a PaperAnswerSerial before it reaches the caller. The
 * paper id is sent under "paperId".
 */
package com.nd.up91.module.exercise.request.paper;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.PaperAnswerSerial;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;

public class PaperUserAnswerRequest extends EntityRequest<List<Integer>> {

    /**
     * The anonymous TypeToken subclass keeps the List<Integer> type for Gson. It is built once and
     * shared by every instance.
     */
    private static final TypeToken<List<Integer>> LIST_TYPE_TOKEN = new TypeToken<List<Integer>>() {};

    public PaperUserAnswerRequest(ExerciseRequire require, int paperId,
                                  final SuccessListener<PaperAnswerSerial> listener,
                                  FailListener errorListener) {
        super(require, LIST_TYPE_TOKEN,
                new SuccessListener<List<Integer>>() {
                    @Override
                    public void onResponse(List<Integer> response) {
                        if (listener != null) {
                            // The raw list goes to PaperAnswerSerial as it is, null included,
                            // since only the listener is checked.
                            listener.onResponse(new PaperAnswerSerial(response));
                        }
                    }
                },
                errorListener);

        Params params = new Params();
        params.put("paperId", paperId);
        setParams(params);
    }

    @Override
    public String getCommand() {
        return "/v3/%d/paper/useranswer";
    }

}
