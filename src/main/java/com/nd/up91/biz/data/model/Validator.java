/*
 * Declares the validation contract for login and registration input (user name, nickname,
 * password, verification code, email) and for a UserExactInfo object. Subclasses supply every
 * check; each returns a boolean and may throw BizException instead.
 */
package com.nd.up91.biz.data.model;

import com.nd.up91.biz.data.exception.BizException;

public abstract class Validator {

    public abstract boolean validLoginUserName(String userName) throws BizException;

    public abstract boolean validLoginPassWord(String passWord) throws BizException;

    public abstract boolean validRegisterUserName(String userName) throws BizException;

    public abstract boolean validRegisterNickName(String nickName) throws BizException;

    public abstract boolean validRegisterPassWord(String passWord) throws BizException;

    public abstract boolean validVerifyCode(String verifyCode) throws BizException;

    public abstract boolean validEmail(String email) throws BizException;

    /**
     * Checks a whole UserExactInfo object rather than a single string field.
     */
    public abstract boolean validNecessaryParam(UserExactInfo userExactInfo) throws BizException;
}
