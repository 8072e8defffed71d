// Stand-in for the app factory's interface of a generated component list.
package com.nd.smartcan.appfactory.businessInterface;

import java.util.ArrayList;

/**
 * Stand-in for the app factory's interface of a generated component list (the build tool writes
 * one class, appfactory.generate.Components, that returns the component JSON as nested lists and
 * maps).
 */
public interface IJsonListCreator {
    ArrayList<Object> createList();
}
