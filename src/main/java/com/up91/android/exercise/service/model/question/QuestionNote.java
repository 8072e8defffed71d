package com.up91.android.exercise.service.model.question;

import java.io.Serializable;

/**
 * Reply of the note paging list (the API method is declared but not called).
 */
public class QuestionNote implements Serializable {
}
