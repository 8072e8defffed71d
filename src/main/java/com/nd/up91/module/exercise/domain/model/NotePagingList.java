/*
 * Gson target for a paged note reply, pairing the notes from NoteList with the count read from
 * TotalCount.
 */
package com.nd.up91.module.exercise.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotePagingList implements Serializable {

    @SerializedName("NoteList")
    private List<Note> notes;
    @SerializedName("TotalCount")
    private int totalCount;

    public List<Note> getNotes() {
        return notes;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
