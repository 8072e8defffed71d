package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.base.Operation;
import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A started service that runs each Request it receives on one of its worker threads, through the
 * Operation its subclass gives for the request type, and sends the result back to the
 * ResultReceiver that came with the Intent. It stops itself once no request is left.
 */
public abstract class RequestService extends Service implements RequestContants {

    public static final String INTENT_EXTRA_RECEIVER = "com.foxykeep.datadroid.extra.receiver";
    public static final String INTENT_EXTRA_REQUEST = "com.foxykeep.datadroid.extra.request";

    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE = -1;

    private ExecutorService mThreadPool;
    private int mPendingCount;
    private int mLastStartId;

    @Override
    public void onCreate() {
        super.onCreate();
        mThreadPool = Executors.newFixedThreadPool(getMaximumNumberOfThreads(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // the workers must not keep the process alive once the service is gone
                Thread thread = new Thread(r, RequestService.this.getClass().getSimpleName());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        synchronized (this) {
            mPendingCount++;
            mLastStartId = startId;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleIntent(intent);
                } finally {
                    onRequestDone();
                }
            }
        });
        return START_NOT_STICKY;
    }

    private synchronized void onRequestDone() {
        if (--mPendingCount == 0) {
            stopSelf(mLastStartId);
        }
    }

    @Override
    public void onDestroy() {
        mThreadPool.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void onHandleIntent(Intent intent) {
        Request request = intent.getParcelableExtra(INTENT_EXTRA_REQUEST);
        ResultReceiver receiver = intent.getParcelableExtra(INTENT_EXTRA_RECEIVER);
        Operation operation = getOperationForType(request.getRequestType());
        try {
            if (operation == null) {
                throw new DataException("No operation for request type " + request.getRequestType());
            }
            // An operation may return null: the receiver then gets a success without data.
            sendSuccess(receiver, operation.execute(this, request));
        } catch (ConnectionException e) {
            Bundle bundle = new Bundle();
            bundle.putInt(RECEIVER_EXTRA_ERROR_TYPE, ERROR_TYPE_CONNEXION);
            bundle.putInt(RECEIVER_EXTRA_CONNECTION_ERROR_STATUS_CODE, e.getStatusCode());
            sendResult(receiver, bundle, ERROR_CODE);
        } catch (DataException e) {
            sendDataFailure(receiver);
        } catch (CustomRequestException e) {
            Bundle bundle = onCustomRequestException(request, e);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt(RECEIVER_EXTRA_ERROR_TYPE, ERROR_TYPE_CUSTOM);
            sendResult(receiver, bundle, ERROR_CODE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendDataFailure(receiver);
        }
    }

    private void sendDataFailure(ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putInt(RECEIVER_EXTRA_ERROR_TYPE, ERROR_TYPE_DATA);
        sendResult(receiver, bundle, ERROR_CODE);
    }

    private void sendSuccess(ResultReceiver receiver, Bundle data) {
        sendResult(receiver, data, SUCCESS_CODE);
    }

    private void sendResult(ResultReceiver receiver, Bundle data, int code) {
        if (receiver != null) {
            receiver.send(code, data);
        }
    }

    /**
     * The Operation that runs requests of this type, or null when there is none.
     */
    public abstract Operation getOperationForType(int requestType);

    protected abstract int getMaximumNumberOfThreads();

    /**
     * Turns an error an Operation raised itself into the Bundle the listener receives.
     */
    protected abstract Bundle onCustomRequestException(Request request, CustomRequestException exception);
}
