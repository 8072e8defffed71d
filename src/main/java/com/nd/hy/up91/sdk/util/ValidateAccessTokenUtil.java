/*
 * Decides whether the stored access token of UserRecord.LAST can still be used, and refreshes it
 * when it is expired or close to expiry. isTokenValidAsync hands the refresh to
 * RefreshAccessTokenTask and reports through a callback. isTokenValid refreshes on the calling
 * thread and lets ConnectionException and BizException propagate. Both treat createTime as epoch
 * seconds and compare it with the current time in milliseconds.
 */
package com.nd.hy.up91.sdk.util;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.nd.hy.up91.sdk.base.UserRecord;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.provider.UP91Provider;
import com.nd.hy.up91.sdk.task.IRefreshTokenResult;
import com.nd.hy.up91.sdk.task.RefreshAccessTokenTask;

import java.util.Date;

public class ValidateAccessTokenUtil {

    //accessToken有效期的三十天
    public static final long validate30 = 2592000;

    /**
     * 主要方法，验证AccessToken状态的主方法，
     * @return
     */
    public  static boolean isTokenValidAsync(Context context, IRefreshTokenResult iRefreshTokenResult){

        AccessToken accessToken = UserRecord.LAST.getAccessToken();

        // When there is no token, the callback is told false right away; nothing is refreshed.
        if (accessToken == null ){
            if (iRefreshTokenResult!=null){
                iRefreshTokenResult.onRefreshTokenSuccess(false);
            }
            return false;
        }


        long createTime = accessToken.getCreateTime();
        long expiresIn = accessToken.getExpiresIn();

        // A createTime of zero is treated like a missing token.
        if (0==createTime){
            if (iRefreshTokenResult!=null){
                iRefreshTokenResult.onRefreshTokenSuccess(false);
            }
            return false;
        }

        return  checkAccessStatusAsync(context,iRefreshTokenResult,createTime,expiresIn);

    }


    /**
     * 判断AccessToken状态
     */
    private static boolean  checkAccessStatusAsync(Context context, IRefreshTokenResult iRefreshTokenResult,long createTime,long expiresIn){

        boolean isValid = false;

        // Worked example: createTime 1,000,000 s and expiresIn 7,200 s give an expiry of 1,007,200
        // s. With the current time at 1,006,000,000 ms, lastTime is 1,200,000 ms and percent is
        // about 0.167, so the second branch below runs.
        Date newDate = new Date();// 当前时间
        //过期时间(s) =  创建时间 +  过期时长
        long expirationTime = createTime + expiresIn; // 秒
        //lastTime 距离过期时长
        long lastTime = expirationTime * 1000 - newDate.getTime(); // 毫秒
        //lastTime 剩余时间百分比
        double percent = (double) lastTime / (expiresIn * 1000);

        //过期一个月，提示重新登陆
        if ((createTime + validate30) * 1000 < newDate.getTime()){
            //accessToken一月前未刷新，再次刷新后token已无效
            if (iRefreshTokenResult!=null){
                // A token created more than 2,592,000 s (thirty days) ago is rejected whatever its
                // expiry, and no refresh is tried.
                iRefreshTokenResult.onRefreshTokenSuccess(false);
            }
            return  isValid;
        }

            if (percent < 0 ){//已经过期
                //刷新token
                RefreshAccessTokenTask refreshUserToken = new RefreshAccessTokenTask(UserRecord.LAST.getAccessToken().getRefreshToken(),context,iRefreshTokenResult);
                refreshUserToken.execute();
                isValid =false;
                return  isValid;
            }else  if (percent <= 0.25){//剩余不足25%
                //刷新token
                RefreshAccessTokenTask refreshUserToken = new RefreshAccessTokenTask(UserRecord.LAST.getAccessToken().getRefreshToken(),context);
                // No callback is passed here: the current token is still usable, so true is
                // returned before the background refresh completes.
                refreshUserToken.execute();
                isValid =true;
                return isValid;
            }
            isValid =  true;
            return   isValid;
    }


    /**
     * 判断本地已保存的UserToken是否有效
     */
    public static boolean isTokenValid(Context context) throws ConnectionException, BizException {

        boolean isValid = false;

        // Synchronous counterpart of isTokenValidAsync: any refresh blocks the calling thread.
        AccessToken accessToken =  UserRecord.LAST.getAccessToken();

        if (accessToken != null ){

            long createTime = accessToken.getCreateTime();
            long expiresIn = accessToken.getExpiresIn();

            if (0==createTime){
                return  isValid;
            }
            isValid = checkAccessStatus(context,createTime,expiresIn);
        }
        return isValid;
    }


    //判断AccessToken状态
    //return true : 继续使用   false:refreshToken失效，提示用户重新登入
    private static boolean  checkAccessStatus(Context context,long createTime,long expiresIn) throws ConnectionException, BizException {

        boolean isValid = false;


        // Uses the same percent calculation and thirty-day cutoff as checkAccessStatusAsync.
        Date newDate = new Date();// 当前时间

        long expirationTime = createTime + expiresIn; // 秒

        long lastTime = expirationTime * 1000 - newDate.getTime(); // 距离过期时长(毫秒)

        double percent = (double) lastTime / (expiresIn * 1000);

        //过期一个月，提示重新登陆
        if ((createTime + validate30) * 1000 < newDate.getTime()){
            return  isValid;
        }

        if (percent < 0 ){//已经过期
            // The token counts as valid again only if the refresh returns a non-null token;
            // exceptions from the refresh propagate to the caller.
            AccessToken accessToken = UP91Provider.INSTANCE.refreshAccessToken(context,UserRecord.LAST.getAccessToken().getRefreshToken());
            isValid = accessToken == null?false:true;
        }else  if (percent <= 0.25){//剩余不足25%
            // The refresh result is ignored here, because the existing token has not yet expired.
            UP91Provider.INSTANCE.refreshAccessToken(context,UserRecord.LAST.getAccessToken().getRefreshToken());
            return  true;
        }else {
            return isValid = true;
        }


        return isValid;
    }



}
