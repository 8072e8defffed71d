/*
 * Base for entities needing load, pre-save and cache-clearing hooks.
 */
package com.nd.up91.module.exercise.domain.model;

public abstract class EntityBase {

    public abstract void onLoadFromDb();

    public abstract void preSaveToDb();

    public void cleanCache() {
    }

}
