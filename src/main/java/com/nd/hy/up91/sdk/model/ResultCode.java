/*
 * Pairs numeric result codes with user-facing Chinese messages in two nested interfaces whose
 * constants are implicitly public static final. The two sets are linked only by matching names;
 * nothing here maps a Code to its Description.
 */
package com.nd.hy.up91.sdk.model;

public interface ResultCode {
    /**
     * Codes are grouped by range: 40000x for empty fields, 40001x for format and length errors,
     * and 40002x for duplicates, captcha and binding. 401xxx covers token expiry, 500500 an API
     * error, and 0 success.
     */
    public interface Code {
        /**
         * 操作成功
         */
        int SUCCESS = 0;
        /**
         * 用户名为空
         */
        int EmptyUserName = 400001;
        /***
         * 密码为空
         */
        int EmptyPassword = 400002;
        /***
         * 昵称为空
         */
        int EmptyNickName = 400003;
        /**
         * 用户名格式错误
         */
        int InvalidUserName = 400011;
        /***
         * 用户名长度错误
         */
        int InvalidUserNameLength = 400012;
        /***
         * 邮箱格式错误
         */
        int InvalidEmail = 400013;
        /***
         * 手机号码格式错误
         */
        int InvalidMobileNumber = 400014;
        /***
         * 无效的密码
         */
        int InvalidPassword = 400015;
        /***
         * 无效密码长度
         */
        int InvalidPasswordLength = 400016;
        /**
         * 无效的昵称长度
         */
        int InvalidNickNameLength = 400017;
        /**
         * 重复的用户名
         */
        int RepeatedUserName = 400021;
        /**
         * 重复的用户昵称
         */
        int RepeatedNickName = 400022;
        /**
         * 无效的验证码
         */
        int InvalidVerifyCode = 400023;
        /***
         * 用户未绑定
         */
        int EmptyUserForBind = 400024;

        /***
         * 没有权限   (Token授权失效)
         */
        int TOKEN_EXPIRE_ONE_WEEK = 401408;
        /***
         * 没有权限   (Token失效)
         */
        int TOKEN_EXPIRE_ONE_MONTH = 401000;
        /***
         * API错误
         */
        int ApiException = 500500;
    }

    /**
     * Some messages have no matching code: EmptyEmail, InvalidRegisterUserNameLength,
     * InvalidLoginPasswordLength, InvalidUserNameEmail and EmptyVerifyCode. The two TOKEN_EXPIRE
     * codes have no message here. InvalidPasswordLength states 7 to 12 characters for
     * registration, while InvalidLoginPasswordLength states 1 to 50 for login.
     */
    public interface Description {
        /**
         * 操作成功
         */
        String SUCCESS = "成功";
        /**
         * 用户名为空
         */
        String EmptyUserName = "请输入账号";
        /***
         * 密码为空
         */
        String EmptyPassword = "请输入密码";
        /***
         * 昵称为空
         */
        String EmptyNickName = "请输入昵称";
        /***
         * 邮箱为空
         */
        String EmptyEmail = "请输入邮箱";
        /**
         * 用户名格式错误
         */
        String InvalidUserName = "用户名格式错误";
        /***
         * 用户名长度错误
         */
        String InvalidUserNameLength = "用户名长度错误";

        /**
         * 注册时，账号长度出现错误
         */
        String InvalidRegisterUserNameLength = "邮箱长度错误";
        /***
         * 邮箱格式错误
         */
        String InvalidEmail = "邮箱输入的格式错误";
        /***
         * 手机号码格式错误
         */
        String InvalidMobileNumber = "手机号码的格式错误";
        /***
         * 无效的密码
         */
        String InvalidPassword = "密码为数字和字母构成，不可包含符号";
        /***
         * 无效密码长度
         */
        String InvalidPasswordLength = "密码应为7~12位半角字符，可含字母、数字,区分大小写";
        /***
         * 登录时无效密码长度
         */
        String InvalidLoginPasswordLength = "密码长度应为1~50位半角字符，可含字母、数字,区分大小写";
        /**
         * 无效的昵称长度
         */
        String InvalidNickNameLength = "昵称应为3到20个字符";
        /**
         * 重复的用户名
         */
        String RepeatedUserName = "重复的用户名";
        /**
         * 重复的用户昵称
         */
        String RepeatedNickName = "重复的昵称";
        /**
         * 无效的验证码
         */
        String InvalidVerifyCode = "验证码错误";
        /***
         * 用户未绑定
         */
        String EmptyUserForBind = "用户未绑定";

        /**
         * Message shown when an email is required as the registration account.
         */
        String InvalidUserNameEmail = "请输入您的常用邮箱作为注册账号";
        /***
         * 请输入验证码
         */
        String EmptyVerifyCode = "请输入验证码";

        /**
         * Matches Code.ApiException, 500500.
         */
        String ApiException = "系统接口异常";
    }
}
