/*
 * Jackson fills the two fields from the NoteList and TotalCount keys of a reply, and the plain
 * getters read them back.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One page of other users' notes.
 */
public class NoteInPage implements Serializable {
    /**
     * Stays null when the reply has no NoteList key.
     */
    @JsonProperty("NoteList")
    private List<Note> noteList;
    @JsonProperty("TotalCount")
    private int totalCount;

    public List<Note> getNoteList() {
        return noteList;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
