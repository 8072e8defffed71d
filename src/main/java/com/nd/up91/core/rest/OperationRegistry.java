/*
 * Keeps a static mapping between integer operation types and Operation classes, read in both
 * directions. Registration refuses a class or a type already present, so each registered class has
 * exactly one type.
 */
package com.nd.up91.core.rest;

import android.util.SparseArray;

import com.foxykeep.datadroid.base.Operation;

public class OperationRegistry {

    private static final int DEFAULT_SIZE = 30;
    private static final SparseArray<Class<? extends Operation>> operations = new SparseArray<Class<? extends Operation>>(DEFAULT_SIZE);

    public static final void registerOperation(int type, Class<? extends Operation> clazz) {
        // SparseArray.indexOfValue compares by reference, which for Class objects is the same as
        // equality.
        int i = operations.indexOfValue(clazz);
        if (i >= 0) {
            throw new IllegalArgumentException("register has the class" + clazz.toString());
        }
        if (operations.get(type) != null) {
            throw new IllegalArgumentException("register has the key" + type);
        }
        operations.put(type, clazz);
    }
    
    public static final int getTypeByClass(Class<? extends Operation> clazz) {
        int i = operations.indexOfValue(clazz);
        if (i < 0) {
            throw new IllegalArgumentException("no register operation - " + clazz);
        }
        int type = operations.keyAt(i);
        // A class registered under a negative type is found above but still rejected here.
        if (type < 0) {
            throw new IllegalArgumentException("no register operation - " + clazz);
        }
        return type;
    }

    public static final Class<? extends Operation> getOperationClass(int type) {
        // Negative types short-circuit to null; unknown non-negative types also yield null.
        return type < 0 ? null : operations.get(type);
    }
    
}
