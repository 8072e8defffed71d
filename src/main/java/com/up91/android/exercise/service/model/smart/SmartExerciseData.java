/*
 * Serializable bean set field by field through setters and read back through getters. It carries
 * no Jackson names, so it is handed over as a Java object and not parsed from a reply.
 */
package com.up91.android.exercise.service.model.smart;

import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the smart practice result screen hands back to the exercise: serial, bank, ids and type.
 */
public class SmartExerciseData implements Serializable {
    private String serial;
    /**
     * Stays 0 until setBankId is called.
     */
    private int bankId;
    /**
     * An ArrayList, which is itself Serializable; a field typed as a plain List would not
     * guarantee that the whole object serializes.
     */
    private ArrayList<Integer> questionIds;
    private ExerciseType exerciseType;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public ArrayList<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(ArrayList<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
    }
}
