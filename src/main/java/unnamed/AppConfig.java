package unnamed;

/** MikiConfig under the name some callers use. */
public final class AppConfig extends MikiConfig {
}
