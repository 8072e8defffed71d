/*
 * Stores access tokens in a two-level cache, one entry per token type, and reads them back only
 * while they are not about to expire. Saving writes the token under a key built from its type.
 * When both times are non-zero it also records the token's creation time and lifetime in private
 * shared preferences. Reading first checks those stored times with AccessToken.valid, then the
 * cached token's own times with a five-minute margin. The preference keys are not split by type,
 * so the last token saved sets the times that gate reads for every type.
 */
package com.nd.up91.biz.data.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.biz.data.model.TokenType;
import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.CacheBuilder;
import com.nd.up91.core.cache.ICache;

import java.io.File;

public class AccessTokenUtils {

    private static final String CACHE_NAME = "AccessToken_";
    private static final ICache<String, AccessToken> sCache;
    private static final String KEY_CREATE_TIME = "create_time";
    private static final String KEY_EXPIRED_TIME = "expired_time";

    static {
        String cacheDir = App.getApplication().getCacheDir().getPath() + File.separator;
        // 2 << 10 sets the memory limit to 2048, in whatever unit CacheBuilder uses.
        sCache = new CacheBuilder<String, AccessToken>().setCacheName(CACHE_NAME)
                .setDiskPath(cacheDir)
                .setMemMaxSize(2 << 10)
                .setType(CacheBuilder.CacheType.DEFAULT_L2)
                .create();
    }

    /** 缓存access token */
    public static void saveAccessToken2Cache(AccessToken token) {
        if (token != null) {
            String cacheKey = genCacheKey(token.getType());
            // Any entry already under this type's key is removed before the new token is put.
            sCache.remove(cacheKey);
            sCache.put(cacheKey, token);

            final long token_create_time = token.getCreateTime();
            final int token_expired_time = token.getExpiresIn();

            // A zero lifetime or zero creation time leaves the stored times unchanged, so earlier
            // values keep gating reads.
            if (token_expired_time != 0 && 0 != token_create_time) {
                SharedPreferences sharedPreferences = App.getApplication().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong(KEY_CREATE_TIME, token.getCreateTime());
                editor.putInt(KEY_EXPIRED_TIME, token.getExpiresIn());
                // commit() writes synchronously, so a following prepareAccessToken call sees these
                // values.
                editor.commit();
            }
        }
    }

    /** 获取access token */
    public static AccessToken prepareAccessToken(TokenType type) {

        AccessToken validToken = null;
        // In seconds, to match the token's creation time plus expires-in sum below.
        long curTime = System.currentTimeMillis()/1000;

        SharedPreferences sharedPreferences = App.getApplication().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        long create_time = sharedPreferences.getLong(KEY_CREATE_TIME, 0);
        int expired_time = sharedPreferences.getInt(KEY_EXPIRED_TIME, 0);

        // Returns null without touching the cache when the stored times fail this check; with
        // nothing stored, both times read as 0.
        if (AccessToken.valid(create_time, expired_time)) {
            AccessToken token = sCache.get(genCacheKey(type));
            if (token != null) {
                // 取token之前现将剔除将要过期(5分钟内)的token
                if (token.getCreateTime() + token.getExpiresIn() > curTime + 300) {
                    validToken = token;
                }
            }
        }
        return validToken;
    }

    /** 这里其实可以加个 account name 作为 cache key里的 "verison"*/
    private static String genCacheKey(TokenType type) {
        // Example: the key is "AccessToken_" followed by the type's name.
        return CACHE_NAME + type.getName();
    }
}
