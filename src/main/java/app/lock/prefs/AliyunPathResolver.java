/*
 * Rewrites URLs under the configured OSS prefix into signed or direct URLs from one lazily built
 * OSSClient singleton. Signing uses keys "001" and "002" from KeyStore. resolvePath strips the
 * prefix and hands the rest to signPath. signPath adds a mode folder, presigns the object for an
 * hour, and replaceBaseUrl swaps the configured urlPrefix for replacementPrefix. If presigning
 * throws, it falls back to an unsigned URL.
 */
package app.lock.prefs;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;

import app.lock.config.AppConfig;
import app.lock.guard.KeyStore;
import util.AppContext;
import util.Logger;

public class AliyunPathResolver {

    private static volatile AliyunPathResolver instance;
    /**
     * Built once when the class loads, so AppConfig must already hold its OSS settings before this
     * class is first touched.
     */
    public final static String endpointUrl = "https://" + AppConfig.getInstance().getOssConfig().endpointPrefix + ".aliyuncs.com";

    private final OSSClient client;

    private AliyunPathResolver() {
        OSSCustomSignerCredentialProvider provider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String ts) {
                // Called by the SDK for each request, signing the content string it passes in.
                return OSSUtils.sign(KeyStore.getInstance().getKey("001"), KeyStore.getInstance().getKey("002"), ts);
            }
        };
        this.client = new OSSClient(getContext(), endpointUrl, provider);
    }

    public static AliyunPathResolver getInstance() {
        if (instance == null) {
            synchronized (AliyunPathResolver.class) {
                if (instance == null) {
                    instance = new AliyunPathResolver();
                }
            }
        }
        return instance;
    }

    private String replaceBaseUrl(String input) {
        return input.replace(AppConfig.getInstance().getOssConfig().urlPrefix, AppConfig.getInstance().getOssConfig().replacementPrefix);
    }

    /**
     * URLs that don't contain the prefix come back unchanged. The remainder is cut by the prefix's
     * length, so the prefix is expected at the very start.
     */
    public String resolvePath(String url) {
        String base = AppConfig.getInstance().getOssConfig().urlPrefix;
        if (url.contains(base)) {
            String path = replaceBaseUrl(signPath(url.substring(base.length())));
            return path;
        }
        return url;
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public String signPath(String input) {
        // Direct mode skips both the mode folder and signing.
        if (AppConfig.getInstance().getOssConfig().useDirectUrl) {
            return AppConfig.getInstance().getOssConfig().directUrlPrefix + input;
        }

        // Any mode other than 0 or 1 leaves the object key without a folder.
        switch (ModeUtils.getMode()) {
            case 0:
                input = "lockas/" + input;
                break;
            case 1:
                input = "lockgrid/" + input;
                break;
        }

        try {
            String bucket = AppConfig.getInstance().getOssConfig().bucketName;
            // The signed URL expires 3600 seconds (one hour) after it is made.
            String source = client.presignConstrainedObjectURL(bucket, input, 3600);
            return replaceBaseUrl(source);
        } catch (Exception e) {
            Logger.log("TraceLog", "获取阿里加密路径失败 relativePath = " + input);
            // The fallback is an unsigned URL built from the base URL, with the same prefix swap.
            return replaceBaseUrl(AppConfig.getInstance().getOssConfig().getBaseUrl() + input);
        }
    }

}
