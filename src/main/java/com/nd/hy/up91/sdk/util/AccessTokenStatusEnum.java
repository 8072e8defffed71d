/*
 * Classifies a saved access token by how much of its lifetime remains, by its absence, or by a
 * failed refresh. Only the two states that are not yet expired count as valid.
 */
package com.nd.hy.up91.sdk.util;

public enum AccessTokenStatusEnum {
    NO_NEED_REFRESH_TOKEN, // 大于25%的有效期
    NEED_REFRESH_TOKEN,    // 小于25%的有效期
    INVALID_TOKEN,         // 已经过期
    NO_EXIST_TOKEN,        // 不存在已保存User对象
    REFRESH_TOKEN_INVALID; // 刷新token失败, (提示用户重新登入)

    /**
     * 当前accessToken是否有效
     * @return
     */
    public boolean isValid(){
        return (this == NO_NEED_REFRESH_TOKEN || this == NEED_REFRESH_TOKEN);
    }

}
