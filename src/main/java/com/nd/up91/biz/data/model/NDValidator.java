/*
 * Checks login and registration input against length and format rules. Each check throws
 * BizException on its first failure, carrying a ResultCode.Code value and a ResultCode.Description
 * text, and returns true only when every check passes. Login checks are loose: a user name of 4 to
 * 50 characters and a password of 1 to 50. Registration needs an email-shaped user name and a 7 to
 * 12 character alphanumeric password. validNecessaryParam only stores its non-null argument.
 */
package com.nd.up91.biz.data.model;

import com.nd.up91.biz.data.exception.BizException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementing ResultCode lets Code and Description be named without qualification here.
 */
public class NDValidator extends Validator implements ResultCode{

    /**用户名最小长度**/
    private static final int MIN_USERNAME_LENGTH = 4;
    /**用户名最大长度**/
    private static final int MAX_USERNAME_LENGTH = 50;
    /**密码最小长度**/
    private static final int MIN_PASSWORD_LENGTH = 7;
    /**密码最大长度**/
    private static final int MAX_PASSWORD_LENGTH = 12;
    /**登录名密码最小长度**/
    private static final int MIN_LOGIN_PASSWORD_LENGTH = 1;
    /**登录名密码最大长度**/
    private static final int MAX_LOGIN_PASSWORD_LENGTH = 50;
    /**用户昵称最小长度**/
    private static final int MIN_NICKNAME_LENGTH = 3;
    /**用户昵称最大长度**/
    private static final int MAX_NICKNAME_LENGTH = 20;
    /* 用户名正则表达式规则 */
    @SuppressWarnings("unused")
    private static final String REGEX_ALL_NUMBER = "^[\\d]{" + MIN_USERNAME_LENGTH + "," + MAX_USERNAME_LENGTH + "}$";
    /* 用户名正则表达式规则 */
    @SuppressWarnings("unused")
    private static final String REGEX_SPECIFY_INPUT = "^[[A-Za-z0-9]|\\-|@|_|\\.]{" + MIN_USERNAME_LENGTH + "," + MAX_USERNAME_LENGTH + "}$";
    /* 用户名正则表达式规则 */
    private static final String REGEX_USERNAME_EMAIL_STYLE = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
    /* 密码格式正则表达式规则 */
    private static final String INPUT_PASSWORD_REGEX_SET = "^[A-Za-z0-9]{" + MIN_PASSWORD_LENGTH + "," + MAX_PASSWORD_LENGTH + "}$";
    /* email正则表达式规则 */
    private static final String INPUT_EMAIL_REGEX_SET = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
    
    /**
     * Null until validNecessaryParam assigns it.
     */
    private UserExactInfo mUserExactInfo = null;
    
	
	@Override
	public boolean validLoginUserName(String userName) throws BizException {
		// Emptiness is tested before length, so "" reports EmptyUserName rather than a length
		// error.
		if(userName == null || StringUtils.isEmpty(userName)){
			throw new BizException(Code.EmptyUserName, Description.EmptyUserName) ;
		}
		
		// Length counts chars: "abc" (3) fails and "abcd" (4) passes.
		if(userName.length() < MIN_USERNAME_LENGTH || userName.length() > MAX_USERNAME_LENGTH){
			throw new BizException(Code.InvalidUserNameLength, Description.InvalidUserNameLength);
		}
				
		return true;
	}

	@Override
	public boolean validLoginPassWord(String passWord) throws BizException {
		if(passWord == null || StringUtils.isEmpty(passWord)){
			throw new BizException(Code.EmptyPassword, Description.EmptyPassword) ;
		}
		// Any non-empty string already meets the minimum of 1, so in practice only the
		// 50-character limit can fail here.
		if(passWord.length() < MIN_LOGIN_PASSWORD_LENGTH 
			|| passWord.length() > MAX_LOGIN_PASSWORD_LENGTH){
			throw new BizException(Code.InvalidPasswordLength, Description.InvalidLoginPasswordLength) ;
		}
		return true;
	}

	@Override
	public boolean validRegisterUserName(String userName) throws BizException {
		if(userName == null || StringUtils.isEmpty(userName)){
			// Uses the EmptyUserName code with the EmptyEmail text, because the registration user
			// name must be an email.
			throw new BizException(Code.EmptyUserName, Description.EmptyEmail) ;
		}
		
		if(userName.length() < MIN_USERNAME_LENGTH || userName.length() > MAX_USERNAME_LENGTH){
			throw new BizException(Code.InvalidUserNameLength, Description.InvalidRegisterUserNameLength);
		}
				
		if(!userName.matches(REGEX_USERNAME_EMAIL_STYLE)){
			throw new BizException(Code.InvalidUserName, Description.InvalidUserNameEmail) ;
		}
		return true;
	}

	@Override
	public boolean validRegisterPassWord(String passWord) throws BizException {
		if(passWord == null || StringUtils.isEmpty(passWord)){
			throw new BizException(Code.EmptyPassword, Description.EmptyPassword) ;
		}
		
		if(passWord.length() < MIN_PASSWORD_LENGTH 
			|| passWord.length() > MAX_PASSWORD_LENGTH){
			throw new BizException(Code.InvalidPasswordLength, Description.InvalidPasswordLength) ;
		}
		
		// 判断字符串是否合法	
		Pattern p = Pattern.compile(INPUT_PASSWORD_REGEX_SET);
        Matcher m = p.matcher(passWord);
        if(!m.find()){
        	throw new BizException(Code.InvalidPassword, Description.InvalidPassword);
        }
				
		return true;
	}

	@Override
	public boolean validRegisterNickName(String nickName) throws BizException {
		if(nickName == null || StringUtils.isEmpty(nickName)){
			throw new BizException(Code.EmptyNickName, Description.EmptyNickName) ;
		}
		// Uses the weighted length rather than String.length, so the 3 to 20 limit applies to
		// weighted units.
		int nickNameLength = getNickNameLength(nickName);
		if(nickNameLength < MIN_NICKNAME_LENGTH || nickNameLength > MAX_NICKNAME_LENGTH){
			throw new BizException(Code.InvalidNickNameLength, Description.InvalidNickNameLength) ;
		}
		return true;
	}
	
	// 汉字按2个字符计算长度
	private int getNickNameLength(String nickName) {
        int length = 0;
        char[] cList = nickName.toCharArray();
        for (int i = 0; i < cList.length; i++) {
            // Chars in this range count 2 and others count 1. One such char plus "a" weighs 3 and
            // passes, one alone weighs 2 and fails, and 11 of them weigh 22 and fail.
            if (cList[i] >= 0x4E00 && cList[i] <= 0x9FBB) {
                length += 2;
            } else {
                length ++;
            }
        }

        return length;
	}

	@Override
	public boolean validEmail(String email) throws BizException {
		if(email == null || StringUtils.isEmpty(email)){
			// An empty email reports InvalidEmail; there is no separate empty-email code here.
			throw new BizException(Code.InvalidEmail, Description.InvalidEmail) ;
		}
		
        // 判断字符串是否合法	
		Pattern p = Pattern.compile(INPUT_EMAIL_REGEX_SET);
        Matcher m = p.matcher(email);
        if(!m.find()){
           throw new BizException(Code.InvalidEmail, Description.InvalidEmail) ;
        }
        
		return true;
	}
	
	@Override
	public boolean validVerifyCode(String verifyCode) throws BizException {
		if(verifyCode == null || StringUtils.isEmpty(verifyCode)){
			// Only presence is checked, and the InvalidVerifyCode code is reused for the empty
			// case.
			throw new BizException(Code.InvalidVerifyCode, Description.EmptyVerifyCode);
		}
		return true;
	}

	@Override
	public boolean validNecessaryParam(UserExactInfo userExactInfo) throws IllegalArgumentException {
		// A null argument throws IllegalStateException, which is unchecked like the declared
		// IllegalArgumentException.
		if(userExactInfo == null) throw new IllegalStateException("userExactInfo is null");
		mUserExactInfo = userExactInfo;
		return true;
	}
}
