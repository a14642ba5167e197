package app.lock.guard;

/**
 * Stand-in for the app's hidden store of the Alibaba Cloud OSS access key id ("001") and secret
 * ("002"). It holds no key: every id answers null, so signing an OSS url fails and the caller falls
 * back to the unsigned url.
 */
public class KeyStore {
    private static final KeyStore INSTANCE = new KeyStore();

    public static KeyStore getInstance() {
        return INSTANCE;
    }

    public String getKey(String id) {
        return null;
    }
}
