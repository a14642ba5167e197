package event;

import android.content.res.Configuration;

/** An activity received a configuration change. */
public class ConfigEvent {
    private final Configuration configuration;

    private ConfigEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Keeps the Configuration object as given, without copying it.
     */
    public static ConfigEvent create(Configuration configuration) {
        return new ConfigEvent(configuration);
    }
}
