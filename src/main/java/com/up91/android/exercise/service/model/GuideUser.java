/*
 * ActiveAndroid model row that keeps three first-time flags, one per GuideType value, together
 * with the user id they belong to. The empty constructor lets the ORM build rows when it loads
 * them. The three-flag constructor also stamps uid from the logged-in user, and the flags are then
 * read and changed through their accessors before saving.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.nd.hy.android.hermes.assist.AssistModule;

import java.io.Serializable;

public class GuideUser extends Model implements Serializable {
    /**
     * Stored in a column named uid; the three flag columns carry no name, so ActiveAndroid names
     * them after their fields.
     */
    @Column(name = "uid")
    private String uid;     // 用户Id

    @Column
    private boolean isFirstMultiChoice;
    @Column
    private boolean isFirstGroup;
    @Column
    private boolean isFirstGroupPoint;

    public GuideUser() {
    }

    public GuideUser(boolean isFirstMultiChoice, boolean isFirstGroup, boolean isFirstGroupPoint) {
        this.isFirstMultiChoice = isFirstMultiChoice;
        this.isFirstGroup = isFirstGroup;
        this.isFirstGroupPoint = isFirstGroupPoint;

        // Concatenating with an empty string turns the logged-in user's id into the text form that
        // the uid column holds.
        this.uid = "" + AssistModule.INSTANCE.getUserState().getUserId();
    }

    public boolean isFirstMultiChoice() {
        return isFirstMultiChoice;
    }

    public void setFirstMultiChoice(boolean isFirstMultiChoice) {
        this.isFirstMultiChoice = isFirstMultiChoice;
    }

    public boolean isFirstGroup() {
        return isFirstGroup;
    }

    public void setFirstGroup(boolean isFirstGroup) {
        this.isFirstGroup = isFirstGroup;
    }

    public boolean isFirstGroupPoint() {
        return isFirstGroupPoint;
    }

    public void setFirstGroupPoint(boolean isFirstGroupPoint) {
        this.isFirstGroupPoint = isFirstGroupPoint;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
