/*
 * Singleton client that sends API requests to Config.API_URL plus a command, attaches the current
 * access token, and turns the JSON reply into BaseEntity objects. The single-request path returns
 * the entity's data string after the response listener has checked its code; the multi-request
 * path returns a list of entities that the listener may replace, and the typed overloads run Gson
 * over those data strings. The listener installed in the constructor,
 * OnResponseEntityListenerImpl, can call back into this client to resend, so the same ReqWrapper
 * may pass through doRequest or doMultiRequest twice.
 */
package com.nd.up91.data.connect;

import com.foxykeep.datadroid.base.ConnectionResult;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.base.Config;
import com.nd.up91.biz.common.IAuth;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.entity.BaseEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.core.base.App;
import com.nd.up91.core.rest.NetworkUtils;
import com.nd.up91.core.rest.Params;
import com.nd.up91.core.rest.ReqWrapper;
import com.nd.up91.core.util.L;
import com.nd.up91.core.util.Ln;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 提供服务器网络请求的数据访问接口
 */
public class AppClient {

    private static final String TAG = AppClient.class.getSimpleName();
    /**
     * Created eagerly at class load, so the constructor reads Config and installs the default
     * listener before any caller can reach the instance.
     */
    private static final AppClient gClient = new AppClient();
    /** mock 数据调试 */
    private static final boolean IS_MOCK_DEBUG = false;

    private final AppEntity appEntity;
    /**
     * Not final: setResponseListener can swap it or set null, which switches every method below to
     * its no-listener path.
     */
    private OnResponseEntityListener mResponseListener;

    private AppClient() {
        appEntity = new AppEntity(Config.APP_ID, Config.APP_CLIENT, Config.PLAT_CODE);
        setResponseListener(new OnResponseEntityListenerImpl());
    }

    public static final AppClient getInstance() {
        return gClient;
    }

    /**
     * 请求错误处理
     * @param errorCodeAndStatusCode
     * @param errorMessage
     * @throws com.nd.up91.biz.data.exception.BizException
     * @return 是否重试, 在异常情况下
     */
    public boolean handleRequestError(final int errorCodeAndStatusCode, final String errorMessage) throws BizException {
        // Passes the current auth along; the default listener returns true only after renewing
        // identity, meaning the caller may retry.
        if (mResponseListener != null) {
            return mResponseListener.handleRequestError(UP91NetApiClient.getInstance().getCurrAuth(), errorCodeAndStatusCode, errorMessage);
        } else {
            // Without a listener, any non-zero code throws and zero returns false, so nothing is
            // retried.
            if (errorCodeAndStatusCode != 0) {
                throw new BizException(errorCodeAndStatusCode, errorMessage);
            }
            return false;
        }
    }

    public void setResponseListener(OnResponseEntityListener listener) {
        mResponseListener = listener;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Public Interface 
    // ////////////////////////////////////////////////////////////////////////////
    
    public <T> T doRequest(TypeToken<T> typeToken, String command, Params params, HashMap<String, String> headers) throws ConnectionException, DataException, CustomRequestException {
        // Decodes the returned data string with a default Gson, which has no custom adapters such
        // as MSStyleDateSerializer registered.
        String data = doRequest(command, params, headers);
        return  new Gson().fromJson(data, typeToken.getType());
    }
    
    public <T> T doRequest(TypeToken<T> typeToken, ReqWrapper wrapper) throws ConnectionException, DataException, CustomRequestException {
        String data = doRequest(wrapper);
        return  new Gson().fromJson(data, typeToken.getType());
    }
    
    public <T> List<T> doMultiRequest(TypeToken<T> typeToken, ReqWrapper wrapper) throws ConnectionException, DataException, CustomRequestException {
        List<BaseEntity> entityList =  doMultiRequest(wrapper);
        // A null entity list stays null; otherwise each entity's data string is decoded
        // separately, keeping order.
        List<T> dataList = entityList == null ? null : new ArrayList<T>();
        if (entityList != null) {
            for (int i = 0; i<entityList.size(); i++) {
                String data = entityList.get(i).getData();
                dataList.add(new Gson().fromJson(data, typeToken.getType()));
            }
        }
        return  dataList;
    }

    
    /**
     * 发起请求，若已有 accessToken 则作为临时参数附加到请求中
     * @param command 	    对应命令字
     * @param params 	    请求参数对象，为空时使用空参数
     * @param headers 		请求头对象
     * @throws ConnectionException
     * @throws DataException
     * @throws CustomRequestException
     * @return 响应字符串
     */
    public String doRequest(String command, Params params, HashMap<String, String> headers) throws ConnectionException, DataException, CustomRequestException {

        // Null params become an empty Params, so getParams on wrappers built here does not return
        // null.
        if (params == null) {
            params = new Params();
        }

        // The method stays at the wrapper's POST default; headers may be null.
        ReqWrapper req = new ReqWrapper()
                .setCommand(command)
                .setParams(params)
				.setHeaders(headers);
        
        return doRequest(req);
    }

    /**
     * 发起请求，若已有 accessToken 则作为临时参数附加到请求中
     * @param reqWrapper    请求规范对象
     * @throws ConnectionException
     * @throws DataException
     * @throws CustomRequestException
     * @return 响应字符串
     */
    public String doRequest(ReqWrapper reqWrapper) throws ConnectionException, DataException, CustomRequestException {
        // The command is appended to API_URL as is.
        String url = Config.API_URL + reqWrapper.getCommand();
        String accessToken = UP91NetApiClient.getInstance().getAccessToken();
        // Added as a temporary, not a regular parameter, so the listener's cleanTemps before a
        // resend drops the old token and this method adds the current one.
        if (accessToken != null) {
            reqWrapper.addTemp("accessToken", accessToken);
        }

        // The logged parameters include the token, since componeParams merges temporaries.
        L.d(TAG, url + " " + reqWrapper.getMethod() + ":" + reqWrapper.componeParams());

        ConnectionResult result = NetworkUtils.sendRequest(App.getApplication(), url, reqWrapper);
        Ln.d(result.body);

        BaseEntity entity = BaseEntity.valueOf(result.body);
        if (mResponseListener != null) {
            // The listener may throw BizException for an error code, or resend this same wrapper
            // and store the new result with setData; reading getData only after it returns picks
            // up that replacement.
            mResponseListener.onResponseEntityObtained(UP91NetApiClient.getInstance().getCurrAuth(), entity, reqWrapper);
        }
        // 所有状态都合格后
        return entity.getData();
    }
    
    /**
     * 发起批量请求，若已有 accessToken 则附加到每个参数值的查询串中
     * @param reqWrapper    请求规范对象
     * @throws ConnectionException
     * @throws DataException
     * @throws CustomRequestException
     * @return 实体对象列表
     */
    public List<BaseEntity> doMultiRequest(ReqWrapper reqWrapper) throws ConnectionException, DataException, CustomRequestException {
        String url = Config.API_URL + reqWrapper.getCommand();

        // Uses the APP_ENTITY overload of getAccessToken, unlike the single-request path.
        String accessToken = UP91NetApiClient.getInstance().getAccessToken(Config.APP_ENTITY);
        // Taken before the loop below rewrites the values, and handed to the listener, which sets
        // it back on the wrapper before resending. getParams must not be null here.
        Params backupParams = (Params)reqWrapper.getParams().clone();

        if (accessToken != null) {
            // The token goes out both as a temporary parameter and inside every value.
            reqWrapper.addTemp("accessToken", accessToken);
            Params params = reqWrapper.getParams();
            // 每个参数值后附加 accessToken 查询串
            StringBuilder sbToken = new StringBuilder();
            sbToken.append("?").append("accessToken")
                    .append("=").append(accessToken);
            // Each value gets ?accessToken=token appended: a value 12 with token abc becomes
            // 12?accessToken=abc. The pair is replaced in the wrapper's own params list.
            for (int i=0; i < params.size(); i++) {
                String val = params.get(i).getValue();
                String key = params.get(i).getName();
                val += sbToken.toString();
                params.set(i, new BasicNameValuePair(key, val));
            }
        }

        L.d(TAG, url + " " + reqWrapper.getMethod() + ":" + reqWrapper.componeParams());

        ConnectionResult result = NetworkUtils.sendRequest(App.getApplication(), url, reqWrapper);
        Ln.d(result.body);

        // Parses the body into a list of entities.
        List<BaseEntity> entities = BaseEntity.multiValueOf(result.body);
        if (mResponseListener != null) {
            // The listener's return replaces the list, which after an identity error is the list
            // from a nested resend.
            entities = mResponseListener.onMultiResponseEntityObtained(UP91NetApiClient.getInstance().getCurrAuth(), entities, reqWrapper, backupParams);
        }
        // 所有状态都合格后
        return entities;
    }

    /**
     * 获取该应用在服务器端注册的应用程序配置实体对象
     * @return 应用程序配置实体对象
     */
    public AppEntity getAppEntity() {
        // Built once in the constructor from Config values.
        return appEntity;
    }

    /**
     * 请求响应实体回调接口
     */
    public interface OnResponseEntityListener {

        /**
         * 响应实体列表回调
         * @param entityList 响应实体列表
         * @param backupParams 添加 accessToken 之前的请求参数备份
         * @return 处理后的实体列表
         */
        public List<BaseEntity> onMultiResponseEntityObtained(final IAuth auth, List<BaseEntity> entityList, final ReqWrapper reqWrapper, final Params backupParams) throws CustomRequestException, ConnectionException, DataException;

        /**
         * 响应实体回调
         * @param baseEntity 响应实体
         */
        public void onResponseEntityObtained(final IAuth auth, final BaseEntity baseEntity, final ReqWrapper reqWrapper) throws CustomRequestException, ConnectionException, DataException;

        /**
         * 请求错误处理
         * @param errorCodeAndStatusCode
         * @param errorMessage
         * @throws com.nd.up91.biz.data.exception.BizException
         * @return 是否重试
         */
        public abstract boolean handleRequestError(final IAuth auth, final int errorCodeAndStatusCode, final String errorMessage) throws BizException;

    }
}
