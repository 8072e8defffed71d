/*
 * Request body for saving a paper: paper id, commit and begin flags, platform code, and answers
 * added one at a time. Each RequestAnswer holds the question id as q, the answer strings as a and
 * the cost time as c.
 */
package com.nd.up91.module.exercise.domain.entry;

import java.util.ArrayList;
import java.util.List;

public class PaperSaveRequestEntry {
    private int paperId;
    private boolean isCommit;
    private boolean isBegin;
    /**
     * Stays null until the first addUserAnswer, so getUserAnswers returns null when no answer was
     * added.
     */
    private List<RequestAnswer> userAnswers;
    private String platCode;
    
    public PaperSaveRequestEntry(int paperId, boolean isCommit, boolean isBegin, String platCode) {
        this.paperId = paperId;
        this.isCommit = isCommit;
        this.isBegin = isBegin;
        this.platCode = platCode;
    }
    
    /**
     * Creates the list on the first add. Answers keep insertion order, and repeated question ids
     * are not checked.
     */
    public void addUserAnswer(RequestAnswer answer){
        if (userAnswers == null){
            userAnswers = new ArrayList<>();
        }
        userAnswers.add(answer);
    }
    public int getPaperId() {
        return paperId;
    }
    public boolean isCommit() {
        return isCommit;
    }
    public boolean isBegin() {
        return isBegin;
    }
    public List<RequestAnswer> getUserAnswers() {
        return userAnswers;
    }
    public String getPlatCode() {
        return platCode;
    }

    /**
     * One answer in the save request; only the constructor sets its values.
     */
    public static class RequestAnswer {
        private int q;
        private List<String> a;
        private int c;
        
        public RequestAnswer(int qId, List<String> answer, int costTime) {
            this.q = qId;
            this.a = answer;
            this.c = costTime;
        }
        public int getQ() {
            return q;
        }
        public List<String> getA() {
            return a;
        }
        public int getC() {
            return c;
        }
    }
}
