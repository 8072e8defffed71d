package com.foxykeep.datadroid.base;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;

/**
 * Interface defining the way to execute an operation using the
 * {@link #execute(Context, Request)} method.
 */
public interface Operation {

    /**
     * Runs the request and returns its result as a Bundle; connection, data and custom failures
     * arrive as the declared exceptions.
     */
    Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException;

}
