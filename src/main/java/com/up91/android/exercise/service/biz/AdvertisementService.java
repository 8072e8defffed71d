/*
 * Requests one page of advertisements filtered by type, enabled flag, special id and position,
 * raises BizException through throwExceptionIfError when the response reports an error, and
 * otherwise returns its data.
 */
package com.up91.android.exercise.service.biz;

import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.base.BizException;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.Advertisement;

public class AdvertisementService {

    public static Advertisement getAdvertisementList(int type, int pageIndex, int pageSize, boolean enabled, int specialId, int position) throws BizException {
        BaseEntry<Advertisement> result = AppClient.INSTANCE.getApi().getAdvertisementList(type, pageIndex, pageSize, enabled, specialId, position);
        result.throwExceptionIfError();
        return result.getData();
    }
}
