package testsupport;

import server.Backend;

/**
 * Starts one backend stand-in per test JVM, on a free loopback port, and gives its base URL. The
 * running server is kept in the system properties, so test classes loaded by different class
 * loaders (Robolectric sandboxes) share it.
 */
public final class TestBackend {
    private static final String KEY = "testsupport.backend";

    private TestBackend() {
    }

    public static String url() {
        synchronized (KEY.intern()) {
            Object running = System.getProperties().get(KEY);
            if (running == null) {
                running = Backend.start(0);
                System.getProperties().put(KEY, running);
            }
            return (String) call(running, "baseUrl");
        }
    }

    /** The captcha text the server keeps for a session (passport SessionId or ND91 session code), or the SMS code for a mobile. */
    public static String captcha(String sessionId) {
        url();
        return (String) call(System.getProperties().get(KEY), "captchaText", sessionId);
    }

    /** The question error reports the server took, as JSON. */
    public static String feedbacks() {
        url();
        return (String) call(System.getProperties().get(KEY), "feedbacks");
    }

    /** Lets every access token issued so far run out. */
    public static void expireTokens() {
        url();
        call(System.getProperties().get(KEY), "expireTokens");
    }

    /** Binds a third party's open id to a user (null: unbinds it); gives the user it was bound to, or null. */
    public static String bindThird(String openId, String userId) {
        url();
        return (String) call(System.getProperties().get(KEY), "bindThird", openId, userId);
    }

    private static Object call(Object backend, String method, String... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            return backend.getClass().getMethod(method, types).invoke(backend, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
