/*
 * Inspects API response codes for AppClient. Success passes through, the three identity error
 * codes trigger a resend of the same ReqWrapper through AppClient, and any other code becomes a
 * BizException. For a single request the current IAuth is renewed first and the new data is
 * written into the original entity; for a multi request the wrapper gets its pre-token parameters
 * back and the new list is returned. A per-thread weak record of the wrapper that last triggered a
 * resend turns a second identity failure of that wrapper into an exception instead of a loop.
 */
package com.nd.up91.data.connect;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.base.Config;
import com.nd.up91.biz.common.IAuth;
import com.nd.up91.biz.data.entity.BaseEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.biz.data.model.ResultCode;
import com.nd.up91.core.base.App;
import com.nd.up91.core.rest.Params;
import com.nd.up91.core.rest.ReqWrapper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 登录身份过期自动刷新回调
 */
public class OnResponseEntityListenerImpl implements AppClient.OnResponseEntityListener {

    // 身份过期，需要重置身份信息
    private final static int CODE_TOKEN_EXPIRE = 401408;
    // 身份无效，需要重置身份信息
    private final static int CODE_TOKEN_INVALID = 401000;
    // 身份失效，需要重置身份信息
    private final static int CODE_TOKEN_INVALID_TOO = 10000;


    /**
     * 按线程记录上一次身份检测失败后的请求上下文, 用于防范错误：第二次仍然身份检测失败；各线程的请求互不覆盖
     */
    private static final ThreadLocal<WeakReference<ReqWrapper>> mThreadLastRequest = new ThreadLocal<WeakReference<ReqWrapper>>() {
        @Override
        protected WeakReference<ReqWrapper> initialValue() {
            // Starts as an empty reference so the first get().get() on a thread returns null
            // rather than failing.
            return new WeakReference<ReqWrapper>(null);
        }
    };

    @Override
    public void onResponseEntityObtained(final IAuth auth, final BaseEntity baseEntity, final ReqWrapper reqWrapper)
            throws CustomRequestException, ConnectionException, DataException
    {
        final int errorCode = baseEntity.getCode();
        switch (errorCode) {
            case ResultCode.Code.SUCCESS:
                // success !
                break;

            // With a null auth these codes fall through to break, so the entity returns unchanged
            // and no exception is raised.
            case CODE_TOKEN_INVALID:
            case CODE_TOKEN_EXPIRE:
            case CODE_TOKEN_INVALID_TOO:
                // 需要做身份刷新的
                if (auth != null) {
                    // 检查是否多次请求结果失败后
                    if (isLastRenewRequestWrapper(reqWrapper)) {
                        // 提示用户无法验证
                        throw new BizException("接口出现错误，无法验证应用或用户身份");
                    }
                    // 设置最后一次身份异常
                    setLastRenewRequestWrapper(reqWrapper);
                    // Renewal comes before cleanTemps and the resend, so doRequest reads the
                    // access token afresh after it. That doRequest runs this method again on the
                    // same thread with the same wrapper: success breaks out, while another
                    // identity code finds the wrapper recorded and throws.
                    auth.renewal(App.getApplication(), Config.APP_ENTITY);
                    // 清理临时数据
                    reqWrapper.cleanTemps();
                    // 这样做才算是重新发起请求
                    String data = AppClient.getInstance().doRequest(reqWrapper);
                    // 接下来需要把响应结果进行二次赋值
                    baseEntity.setData(data);
                }
                break;

            default:
                // Only the message is kept here; handleRequestError also passes the code.
                throw new BizException(baseEntity.getMessage());
        }
    }

    @Override
    public List<BaseEntity> onMultiResponseEntityObtained(final IAuth auth, List<BaseEntity> entityList, final ReqWrapper reqWrapper, final Params backupParams)
            throws CustomRequestException, ConnectionException, DataException
    {
        // A null or empty list has no first entity to check, so it is an error.
        if (entityList == null || entityList.size() == 0) {
            throw new BizException("请求返回实体为空");
        }
        // 获取第一个实体的状态码
        BaseEntity baseEntity = entityList.get(0);
        // The first entity's code alone decides the outcome for the whole list.
        final int errorCode = baseEntity.getCode();
        switch (errorCode) {
            case ResultCode.Code.SUCCESS:
                // success !
                break;

            // This path makes no renewal call; it clears temps and resends with backupParams, the
            // values captured before the token was appended, and the nested doMultiRequest fetches
            // the token again through getAccessToken.
            case CODE_TOKEN_INVALID:
            case CODE_TOKEN_EXPIRE:
            case CODE_TOKEN_INVALID_TOO:
                // 需要做身份刷新的
                if (auth != null) {
                    // 检查是否多次请求结果失败后
                    if (isLastRenewRequestWrapper(reqWrapper)) {
                        // 提示用户无法验证
                        throw new BizException("接口出现错误，无法验证应用或用户身份");
                    }
                    // 设置最后一次身份异常
                    setLastRenewRequestWrapper(reqWrapper);
                    // 清理临时数据
                    reqWrapper.cleanTemps();
                    // 这样做才算是重新发起请求
                    entityList = AppClient.getInstance().doMultiRequest(reqWrapper.setParams(backupParams));
                }
                // Reached on success, on a null auth, and after a resend that did not throw.
                break;

            default:
                throw new BizException(baseEntity.getMessage());
        }
        // 所有状态都合格后
        return entityList;
    }

    @Override
    public boolean handleRequestError(final IAuth auth, final int errorCode, final String errorMessage) throws BizException {
        // Returns true only when identity was renewed, telling the caller to retry; a failed
        // renewal becomes a BizException with a user message.
        switch (errorCode) {
            case CODE_TOKEN_INVALID:
            case CODE_TOKEN_EXPIRE:
            case CODE_TOKEN_INVALID_TOO:
                // 需要做身份刷新的
                if (auth != null) {
                    try{
                        auth.renewal(App.getApplication(), Config.APP_ENTITY);
                        return true;
                    }catch(ConnectionException clex){
                        clex.printStackTrace();
                        throw new BizException("网络连接失败，请重试");
                    }catch(DataException dtex){
                        dtex.printStackTrace();
                        throw new BizException("接口出现错误，无法验证应用或用户身份");
                    }catch(CustomRequestException crex){
                        crex.printStackTrace();
                        throw new BizException("接口出现错误，无法验证应用或用户身份");
                    }
                }
                // A null auth breaks out and returns false with no exception.
                break;

            default:
                // The success code returns false; every other code throws with both code and
                // message.
                if (errorCode != ResultCode.Code.SUCCESS) {
                    throw new BizException(errorCode, errorMessage);
                }
        }
        return false;
    }


    private boolean isLastRenewRequestWrapper(ReqWrapper reqWrapper) {
        final ReqWrapper last = mThreadLastRequest.get().get();
        // Compares by reference, so an equal but distinct wrapper, such as a clone, does not
        // count.
        return last != null && last == reqWrapper;
    }

    private void setLastRenewRequestWrapper(ReqWrapper reqWrapper) {
        // The check reads a per-thread record, so concurrent requests on other threads do not
        // replace it. The weak reference keeps it only while the wrapper is reachable elsewhere.
        mThreadLastRequest.set(new WeakReference<ReqWrapper>(reqWrapper));
    }
}
