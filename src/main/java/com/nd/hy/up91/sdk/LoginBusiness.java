/*
 * Runs the login handshake as chains of work units and turns the outcome into an access token.
 * Each method builds one or two units and runs them through executeSerialUnit. It then reads a
 * session or message info back from the last unit. The login paths pass that message info, with
 * user name and password, to HyService.login. Only the instance execute and refreshToken write the
 * result into UserRecord.LAST. Failures reach callers only as ConnectionException or BizException.
 */
package com.nd.hy.up91.sdk;

import android.content.Context;

import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.nd.hy.up91.sdk.base.UserRecord;
import com.nd.hy.up91.sdk.config.Up91Config;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.hy.up91.sdk.login.NiceOneInitUnit;
import com.nd.hy.up91.sdk.login.NiceOneLoginUnit;
import com.nd.hy.up91.sdk.login.NiceOneValidateUnit;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.model.LoginInfo;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.nd.up91.biz.login.MessageInfo;
import com.nd.hy.up91.sdk.services.HyService;
import com.nd.up91.biz.WorkUnit;

public class LoginBusiness {

    private Context mContext;
    private LoginInfo info;
    private String token;
    private MessageInfo messageInfo ;
    public LoginBusiness(Context context, LoginInfo info) {
        this.mContext = context;
        this.info = info;
    }

    public LoginBusiness(Context context, LoginInfo info , String token) {
        this.mContext = context;
        this.info = info;
        this.token = token;
    }
    public LoginBusiness(Context context, LoginInfo info , MessageInfo token) {
        this.mContext = context;
        this.info = info;
        this.messageInfo = token;
    }

    /**
     * Runs the init unit alone and returns the session it holds afterwards, for use with
     * refreshValidate, executeLogin or OapLoginExecute.
     */
    public static LoginSession init(Context context) throws BizException, ConnectionException {
        NiceOneInitUnit nd91InitUnit = new NiceOneInitUnit(context);
        executeSerialUnit(nd91InitUnit);
        return nd91InitUnit.getSession();
    }

    /**
     * The given session is set on the unit before it runs, and the result is read back from the
     * unit after it runs rather than returned as passed in.
     */
    public static LoginSession refreshValidate(Context mContext, LoginSession session) throws BizException, ConnectionException {
        NiceOneValidateUnit niceOneValidateUnit = new NiceOneValidateUnit(mContext);
        niceOneValidateUnit.setSession(session);
        executeSerialUnit(niceOneValidateUnit);
        return niceOneValidateUnit.getSession();
    }

    /**
     * Unlike execute, this reuses an existing session, sends the user's verify code and does not
     * save the token to UserRecord.LAST. The message info must be read only after
     * executeSerialUnit returns. The final false is the flag that OapLoginExecute sets to true.
     */
    public static AccessToken executeLogin(Context context, LoginSession session, LoginInfo info) throws ConnectionException, BizException {
        NiceOneLoginUnit niceOneLoginUnit = new NiceOneLoginUnit(context, info, info.getVerifyCode());
        niceOneLoginUnit.setInitUnit(session);
        executeSerialUnit(niceOneLoginUnit);
        return HyService.login(info.getUserName(), info.getPassword(), niceOneLoginUnit.getMessageInfo(),false);
    }
    public static AccessToken refreshToken(Context context, String refreshToken) throws BizException, ConnectionException {
        // The entity only feeds the rebuilt LoginInfo below; the refresh call itself uses just the
        // refresh token.
        AppEntity entity = new AppEntity(Up91Config.APP_ID,Up91Config.APP_CLIENT,Up91Config.PLAT_CODE);
        AccessToken token = HyService.refreshUserToken(refreshToken);
        // A null token skips the save and is returned as is, leaving the stored record unchanged.
        if(token != null){
            // Name, password and nickname come from the last saved record, so the new token is
            // stored against that same user.
            LoginInfo info = new LoginInfo(UserRecord.LAST.getUsername(),
                    UserRecord.LAST.getPassword(),entity);
            info.setNickName(UserRecord.LAST.getNickname());
            UserRecord.LAST.save(info,token);
        }
        return token;
    }

    public AccessToken execute() throws BizException, ConnectionException {
            // Both units are built here, so no earlier session is needed; the login unit gets a
            // null verify code.
            NiceOneInitUnit nd91InitUnit = new NiceOneInitUnit(mContext);
            NiceOneLoginUnit nd91LoginUnit = new NiceOneLoginUnit(mContext, info, null);
            // The login unit must be linked to the init unit before the chain runs, because the
            // init unit comes first in the chain.
            nd91LoginUnit.setInitUnit(nd91InitUnit);
            executeSerialUnit(nd91InitUnit, nd91LoginUnit);
            AccessToken token = null;
                token = HyService.login(info.getUserName(), info.getPassword(), nd91LoginUnit.getMessageInfo(),false);
            if (token != null) {
                UserRecord.LAST.save(info,token);
            }
            return token;
    }

    public static AccessToken OapLoginExecute(LoginSession session, LoginInfo info) throws BizException, ConnectionException {

        Ln.d("oaplogin");
        // Takes its context from AppContextUtil rather than a parameter. Otherwise it follows
        // executeLogin, except that the last login flag is true.
        NiceOneLoginUnit nd91LoginUnit = new NiceOneLoginUnit(AppContextUtil.getContext(), info, info.getVerifyCode());
        nd91LoginUnit.setInitUnit(session);
        executeSerialUnit(nd91LoginUnit);
        return HyService.login(info.getUserName(), info.getPassword(), nd91LoginUnit.getMessageInfo(),true);
    }

    /**
     * Chains the units in argument order and runs the head. Any exception other than the two
     * declared types is printed and replaced by a BizException with code -1 and a generic "login
     * failed, please retry" message, so the original cause does not reach the caller.
     */
    private static void executeSerialUnit(WorkUnit... units) throws ConnectionException, BizException {
        try {
            WorkUnit.serialWorkUnits(units).execute();
        } catch (ConnectionException connExp) {
            throw connExp;
        } catch (BizException biz) {
            throw biz;
        } catch (Exception e) {
            e.printStackTrace();
            throw new BizException(-1, "登录失败，请重试");
        }
    }
}
