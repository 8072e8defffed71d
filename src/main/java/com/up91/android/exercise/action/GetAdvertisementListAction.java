/*
 * Action that fetches advertisements: the six constructor values are kept as fields, and execute
 * passes them in constructor order to AdvertisementService.getAdvertisementList, returning a
 * single Advertisement object.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.AdvertisementService;
import com.up91.android.exercise.service.model.Advertisement;

public class GetAdvertisementListAction implements Action<Advertisement>{

    private int type;
    private int pageIndex;
    private int pageSize;
    /**
     * With the no-argument constructor, every number is 0 and enabled is false.
     */
    private boolean enabled;
    private int specialId;
    private int position;
    
    public GetAdvertisementListAction() {
    }

    public GetAdvertisementListAction(int type, int pageIndex, int pageSize, boolean enabled, int specialId, int position) {
        this.type = type;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.enabled = enabled;
        this.specialId = specialId;
        this.position = position;
    }
    
    @Override
    public Advertisement execute() throws Exception {
        return AdvertisementService.getAdvertisementList(type, pageIndex, pageSize, enabled, specialId, position);
    }

}
