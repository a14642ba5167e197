package app.lock.config;

/**
 * Addresses of the servers the app talks to. The fields are settings: runs and tests point them at
 * local stand-in servers on 127.0.0.1.
 */
public class AppConfig {
    /**
     * Eager singleton; the public fields are shared by every caller of getInstance.
     */
    private static final AppConfig INSTANCE = new AppConfig();
    /**
     * Created once with the AppConfig, so getOssConfig always returns the same mutable object;
     * changing a field affects every later caller.
     */
    private final OssConfig ossConfig = new OssConfig();
    /** Subtitle search and download (OpenSubtitles REST API). */
    public String subtitleBaseUrl = "https://rest.opensubtitles.org/";

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public OssConfig getOssConfig() {
        return ossConfig;
    }

    /**
     * The Alibaba Cloud OSS bucket that serves theme skins and wallpapers. Stored image urls start
     * with urlPrefix; resolved urls get replacementPrefix instead. With useDirectUrl the object is
     * fetched from directUrlPrefix unsigned.
     */
    public static class OssConfig {
        public String endpointPrefix = "oss-cn-hangzhou";
        public String bucketName = "applocker-theme";
        public String urlPrefix = "https://applocker-theme.oss-cn-hangzhou.aliyuncs.com/";
        // Where the bucket's objects are fetched from: the stand-in store on 127.0.0.1.
        public String replacementPrefix = "http://127.0.0.1:8090/";
        public boolean useDirectUrl = false;
        public String directUrlPrefix = "http://127.0.0.1:8090/";

        /** Base of the unsigned object urls. */
        public String getBaseUrl() {
            // Returns urlPrefix whatever useDirectUrl says; replacementPrefix and directUrlPrefix
            // are not used here.
            return urlPrefix;
        }
    }
}
