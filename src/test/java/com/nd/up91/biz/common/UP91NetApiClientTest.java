/*
 * Calls the passport client directly against the test backend under Robolectric. Before each test,
 * the login and passport server URLs are pointed at TestBackend.url(). These are static fields
 * shared by the whole process, so they are set first and the singleton client is fetched
 * afterwards.
 */
package com.nd.up91.biz.common;

import android.content.Context;

import com.nd.up91.biz.AccountTestApp;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.up91.biz.data.exception.BizException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * The passport client's branches that the account screens and jobs do not reach: a third-party token
 * the server does not know, and a registration captcha redrawn for the session it was first drawn for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class UP91NetApiClientTest {
    /**
     * One app entity, passed to every client call in this class.
     */
    private static final AppEntity APP = new AppEntity(100, "app-secret", "91");

    private Context context;
    private UP91NetApiClient client;

    @Before
    public void pointAtBackend() {
        String url = TestBackend.url();
        BizConfig.UP91Config.SERVER_URL = url;
        // The 91 login server is reached at a fixed path under the same base URL.
        BizConfig.ND91LoginConfig.SERVER_URL = url + "/Packet/Default.ashx";
        context = RuntimeEnvironment.getApplication();
        client = UP91NetApiClient.getInstance();
    }

    @Test
    public void unknownThirdPartyTokenIsRefused() throws Exception {
        try {
            client.thirdOauthLogin(context, "third-openid-2", 10, "unknown-token", APP);
            // Reached only if the call returns normally; the refusal must come as a BizException
            // carrying the server's message.
            fail();
        } catch (BizException e) {
            assertEquals("第三方令牌无效", e.getMessage());
        }
    }

    @Test
    public void registrationCaptchaRedrawnForItsSession() throws Exception {
        // A null session id asks for a new captcha together with a new session.
        VerifyImgEntity first = client.getVerifyCodeBase64Str(context, APP, null);
        assertNotNull(first.getData());
        // Passing the first session id back must keep that session rather than open another.
        VerifyImgEntity again = client.getVerifyCodeBase64Str(context, APP, first.getSessionId());
        assertEquals(first.getSessionId(), again.getSessionId());
        // TestBackend.captcha gives the value the backend keeps for the session; non-null shows
        // the redraw was recorded there.
        assertNotNull(TestBackend.captcha(again.getSessionId()));
    }
}
