/*
 * Builds the request that asks the server to generate a new serial from a Serial's bank id,
 * catalog id and result mode. The constructor hands the Serial to setSerial, which derives both
 * the cache key and the request parameters from those same three fields. Two requests for the same
 * combination therefore share a cache key. A null Serial leaves both the key and the parameters
 * unset.
 */
package com.nd.up91.module.exercise.request.serial;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.SerialBuildEntry;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.exercise.request.base.EntityRequest;

/**
 * 生成新的试卷
 */
public class SerialBuildRequest extends EntityRequest<SerialBuildEntry> {

    /**
     * Set once in the constructor and null when the Serial was null.
     */
    private String mCacheKey;

    public SerialBuildRequest(ExerciseRequire require, Serial serial, SuccessListener<SerialBuildEntry> listener, FailListener errorListener) {
        super(require, SerialBuildEntry.class, listener, errorListener);
        setSerial(serial);
    }

    @Override
    protected String getCommand() {
        // The %d placeholder is left unfilled here.
        return "/v3/%d/serial/build";
    }

    private void setSerial(Serial serial) {
        mCacheKey = genCache(serial);
        genParams(serial);
    }

    private void genParams(Serial serial) {
        if (serial != null) {
            Params params = new Params();
            params.put("bankId", serial.getBankId());
            params.put("catalogId", serial.getCatalogId());
            params.put("resultMode", serial.getResultMode());
            // count is always sent as -1, whatever the Serial holds.
            params.put("count", -1);
            setParams(params);
        }
    }

    /**
     * 根据serial中bankId、catalogId、resultMode生成key，eg:2_1234_1
     */
    private String genCache(Serial serial) {
        return serial == null ? null : String.format("%d_%d_%d", serial.getBankId(), serial.getCatalogId(), serial.getResultMode());
    }

    @Override
    public String getCacheKey() {
        return this.mCacheKey;
    }

}
