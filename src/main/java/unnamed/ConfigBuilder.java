package unnamed;

/**
 * Options of a pull-to-refresh: the header look and whether the refresh starts when the finger
 * lifts rather than as soon as the pull is long enough. {@link #options} is the finished set.
 */
public final class ConfigBuilder {

    public final ConfigBuilder options = this;
    public DefaultPullConfig headerTransformer;
    public boolean refreshOnUp;

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder headerTransformer(DefaultPullConfig transformer) {
        headerTransformer = transformer;
        return this;
    }

    public ConfigBuilder refreshOnUp() {
        refreshOnUp = true;
        return this;
    }
}
