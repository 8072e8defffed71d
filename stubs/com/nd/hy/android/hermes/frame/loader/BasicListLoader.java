// Stand-in for the maker's hermes frame (not served): loader callbacks that read the ActiveAndroid
// rows of one model class matching a selection off the main thread, hand them to an
// IUpdateListener, and read them again whenever the table changes.
package com.nd.hy.android.hermes.frame.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.util.List;

public class BasicListLoader<T extends Model> implements LoaderManager.LoaderCallbacks<List<T>> {
    private final Class<T> type;
    private final IUpdateListener<List<T>> listener;
    private String selection;
    private String[] selectionArgs;

    public BasicListLoader(Class<T> type, IUpdateListener<List<T>> listener) {
        this.type = type;
        this.listener = listener;
    }

    public BasicListLoader<T> setSelection(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        return this;
    }

    public BasicListLoader<T> withSelection(String selection, String[] selectionArgs) {
        return setSelection(selection, selectionArgs);
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        return new ModelListLoader<T>(AppContextUtil.getContext(), type, selection, selectionArgs);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        if (listener != null) {
            listener.onUpdate(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
    }

    static class ModelListLoader<T extends Model> extends AsyncTaskLoader<List<T>> {
        private final Class<T> type;
        private final String selection;
        private final String[] selectionArgs;
        private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
        private List<T> data;
        private boolean observing;

        ModelListLoader(Context context, Class<T> type, String selection, String[] selectionArgs) {
            super(context);
            this.type = type;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }

        @Override
        public List<T> loadInBackground() {
            From from = new Select().from(type);
            if (selection != null) {
                from.where(selection, selectionArgs != null ? (Object[]) selectionArgs : new Object[0]);
            }
            return from.execute();
        }

        @Override
        public void deliverResult(List<T> result) {
            data = result;
            if (isStarted()) {
                super.deliverResult(result);
            }
        }

        @Override
        protected void onStartLoading() {
            if (!observing) {
                getContext().getContentResolver().registerContentObserver(Cache.getTableUri(type), true, observer);
                observing = true;
            }
            if (data != null) {
                deliverResult(data);
            }
            if (takeContentChanged() || data == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        @Override
        protected void onReset() {
            onStopLoading();
            if (observing) {
                getContext().getContentResolver().unregisterContentObserver(observer);
                observing = false;
            }
            data = null;
        }
    }
}
