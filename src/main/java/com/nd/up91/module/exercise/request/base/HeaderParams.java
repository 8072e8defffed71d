/*
 * Groups string constants for headers: Field holds the keys, while Action and Category hold
 * values. Some words, such as login and register, appear in both value groups.
 */
package com.nd.up91.module.exercise.request.base;

public class HeaderParams {

    public interface Action {
        String CONTINUE = "continue";
        String LOGIN = "login";
        String OPEN = "open";
        String REGISTER = "register";
        String SAVE = "save";
        String USE = "use";
    }

    public interface Category {
        String ANSWER = "answer";
        String COURSE = "course";
        String LOGIN = "login";
        String NOTE = "note";
        String REGISTER = "register";
    }

    public interface Field {
        String ACTION = "Action";
        String CATEGORY = "Category";
        String VALUE = "value";
    }

}
