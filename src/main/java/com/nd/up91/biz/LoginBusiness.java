/*
 * Runs the login flows as chains of work units and returns an AccessToken or a LoginSession. The
 * password flow wires an init unit into a login unit, passes the login unit's MessageInfo to the
 * Up91 unit, and then runs all three through executeSerialUnit. executeInit and executeLogin split
 * those same steps into two calls. The first returns a LoginSession, and the second takes that
 * session plus a verify code. Third-party, bind and OAP flows run their own units. Every public
 * method passes ConnectionException and BizException through unchanged and turns any other
 * exception into BizException code -1.
 */
package com.nd.up91.biz;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.nd.up91.biz.data.dto.LoginInfo;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.biz.login.LoginSession;
import com.nd.up91.biz.login.MessageInfo;
import com.nd.up91.biz.login.NiceOneInitUnit;
import com.nd.up91.biz.login.NiceOneLoginUnit;
import com.nd.up91.biz.login.NiceOneValidateUnit;
import com.nd.up91.biz.login.NiceThirdOauthBind;
import com.nd.up91.biz.login.NiceThirdOauthLogin;
import com.nd.up91.biz.login.Up91LoginUnit;
import com.nd.up91.core.util.L;

public class LoginBusiness {
    private Context mContext;
    private LoginInfo info;
    /**
     * Set only by the three-argument constructor that takes a MessageInfo, and read only by
     * OapLoginExecute; with the other constructors it stays null.
     */
    private MessageInfo messageInfo;
    /**
     * Set only by the constructor that takes a token string, and read only by
     * thirdOauthBindAndLoginExecute, which hands it to the bind unit.
     */
    private String token;

    public LoginBusiness(Context context, LoginInfo info) {
        mContext = context;
        this.info = info;
    }

    public LoginBusiness(Context context, LoginInfo info, String token) {
        mContext = context;
        this.info = info;
        this.token = token;
    }

    public LoginBusiness(Context context, LoginInfo info, MessageInfo messageInfo) {
        mContext = context;
        this.info = info;
        this.messageInfo = messageInfo;
    }

    public AccessToken execute() throws BizException, ConnectionException {
        //用户名密码登陆流程
        NiceOneInitUnit nd91InitUnit = new NiceOneInitUnit(mContext);
        // The verify code is null here, unlike executeLogin, which passes the caller's code.
        NiceOneLoginUnit nd91LoginUnit = new NiceOneLoginUnit(mContext, info, null);
        Up91LoginUnit up91LoginUnit = new Up91LoginUnit(mContext, info);
        // The login unit must have its init unit attached before the chain runs. executeLogin
        // attaches a stored LoginSession at this point instead.
        nd91LoginUnit.setInitUnit(nd91InitUnit);
        // The Up91 unit receives the login unit's MessageInfo while the units are being wired,
        // before anything executes.
        up91LoginUnit.setMessages(nd91LoginUnit.getMessageInfo());

        executeSerialUnit(nd91InitUnit, nd91LoginUnit, up91LoginUnit);
        // The token is read from the last unit only after the whole chain has finished without
        // throwing.
        return up91LoginUnit.getTokenEntity();
    }

    public static LoginSession executeInit(Context context) throws ConnectionException, BizException {
        NiceOneInitUnit nd91InitUnit = new NiceOneInitUnit(context);
        executeSerialUnit(nd91InitUnit);
        // The returned session is what executeLogin later takes in place of an init unit, so
        // callers run this method first.
        return nd91InitUnit.getSession();
    }

    public static AccessToken executeLogin(
            Context context, LoginSession session, String verifyCode, LoginInfo info)
            throws ConnectionException, BizException {
        NiceOneLoginUnit nd91LoginUnit = new NiceOneLoginUnit(context, info, verifyCode);
        Up91LoginUnit up91LoginUnit = new Up91LoginUnit(context, info);
        // The session from an earlier executeInit stands in for the init unit, so this chain runs
        // only the login and Up91 steps.
        nd91LoginUnit.setInitUnit(session);
        up91LoginUnit.setMessages(nd91LoginUnit.getMessageInfo());
        executeSerialUnit(nd91LoginUnit, up91LoginUnit);
        return up91LoginUnit.getTokenEntity();
    }

    public static LoginSession executeValidate(Context context, LoginSession session)
            throws ConnectionException, BizException {
        NiceOneValidateUnit unit = new NiceOneValidateUnit(context);
        // The session is set before execution, and the possibly updated session is read back from
        // the unit afterwards.
        unit.setSession(session);
        executeSerialUnit(unit);
        return unit.getSession();
    }

    /**
     * 执行一个Unit链路
     * @throws ConnectionException
     * @throws BizException
     */
    private static void executeSerialUnit(WorkUnit... units) throws ConnectionException, BizException {
        try {
            // Builds one chain from the given units and executes it. Any unit that throws stops
            // the call at this line.
            WorkUnit.serialWorkUnits(units).execute();
        } catch(com.foxykeep.datadroid.exception.ConnectionException connExp) {
            throw connExp;
        }catch(BizException biz) {
            throw biz;
        } catch(Exception e) {
            e.printStackTrace();
            // Any other failure, including runtime exceptions, reaches the caller as
            // BizException(-1, "Login failed, please retry"). Its stack trace is printed first.
            throw new BizException(-1, "登录失败，请重试");
        }
    }

    /**
     * 第三方登录
     * @throws BizException
     */
    public AccessToken thirdOauthLoginExecute() throws BizException, ConnectionException{
        NiceThirdOauthLogin  thirdOauthLogin= new NiceThirdOauthLogin(mContext,info);
        try {
            thirdOauthLogin.execute();
            return thirdOauthLogin.getTokenEntity();
        }catch(com.foxykeep.datadroid.exception.ConnectionException connExp) {
            throw connExp;
        }catch(BizException biz) {
            throw biz;
        } catch(Exception e) {
            e.printStackTrace();
            throw new BizException(-1, "登录失败，请重试");
        }
    }

    /**
     * 第三方绑定，并且登录
     * @throws BizException,ConnectionException
     */
    public AccessToken thirdOauthBindAndLoginExecute() throws BizException, ConnectionException{
        try {
            NiceThirdOauthBind niceThirdOauthBind = new NiceThirdOauthBind(mContext,info,token);
            NiceThirdOauthLogin thirdOauthLogin = new NiceThirdOauthLogin(mContext,info);
            // Binding runs first as a one-unit chain. The login below runs only if the bind step
            // did not throw.
            WorkUnit.serialWorkUnits(niceThirdOauthBind).execute();
            thirdOauthLogin.execute();
            return thirdOauthLogin.getTokenEntity();
        }catch(ConnectionException connExp) {
            throw connExp;
        }catch(BizException biz) {
            throw biz;
        } catch(Exception e) {
            e.printStackTrace();
            throw new BizException(-1, "登录失败，请重试");
        }
    }

    public AccessToken OapLoginExecute() throws BizException, ConnectionException {
        L.d("oap", "oaplogin");
        // The third argument is passed as true only on this path. The MessageInfo set below comes
        // from the third constructor and is null when another constructor was used.
        Up91LoginUnit up91LoginUnit = new Up91LoginUnit(mContext, info, true);
        up91LoginUnit.setMessages(messageInfo);
        try {
            WorkUnit.serialWorkUnits(up91LoginUnit).execute();
            return up91LoginUnit.getTokenEntity();
        } catch(ConnectionException connExp) {
            throw connExp;
        } catch(BizException biz) {
            throw biz;
        } catch(Exception e) {
            e.printStackTrace();
            throw new BizException(-1, "登录失败，请重试");
        }
    }
}
