/*
 * Wraps two user operations: fetching a user's details by id and refreshing an access token. Each
 * constructor fills only the fields that one method reads, and the fields for the other method
 * stay null. Both methods run a single unit and convert any failure into one fixed exception type.
 */
package com.nd.up91.biz;

import android.content.Context;

import com.foxykeep.datadroid.exception.CustomRequestException;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.biz.data.exception.RefreshTokenException;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.biz.data.model.UserExactInfo;
import com.nd.up91.biz.login.NiceGetUser;
import com.nd.up91.biz.login.NiceRefreshUserToken;

public class UserService {
    private Context context;
    private Long userId;
    private String userAccessToken;
    private String refreshToken;
    private AppEntity appEntity;

    /**
     * Used for getUserByUserId; refreshToken and appEntity stay null.
     */
    public UserService(Context context, Long userId, String userAccessToken) {
        this.context = context;
        this.userId = userId;
        this.userAccessToken = userAccessToken;
    }

    /**
     * Used for refreshUserToken; userId and userAccessToken stay null.
     */
    public UserService(Context context, String refreshToken, AppEntity appEntity) {
        this.context = context;
        this.refreshToken = refreshToken;
        this.appEntity = appEntity;
    }

    /**
     * 根据UserId获取用户详细信息
     * @throws BizException
     */
    public UserExactInfo getUserByUserId() throws BizException {
        NiceGetUser niceUser;
        try {
            // The unit gets the application context rather than the passed context.
            niceUser = new NiceGetUser(context.getApplicationContext(), userId, userAccessToken);
            niceUser.execute();
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a BizException from the unit, is replaced by code -1 with
            // the message "Failed to get user info". The original code is lost.
            throw new BizException(-1, "获取用户信息失败");
        }
        // Reached only when execute returned normally, since the catch block always throws.
        return niceUser.getUser();
    }

    public AccessToken refreshUserToken() throws CustomRequestException {
        try {
            NiceRefreshUserToken niceRefreshUserToken = new NiceRefreshUserToken(context, refreshToken, appEntity);
            niceRefreshUserToken.execute();
            return niceRefreshUserToken.getAccessToken();
        } catch (BizException e) {
            // A BizException and any other exception both become a RefreshTokenException, without
            // the original exception attached.
            throw new RefreshTokenException();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RefreshTokenException();
        }
    }
}
