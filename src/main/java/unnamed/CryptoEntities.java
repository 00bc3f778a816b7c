package unnamed;

/** The name of the Conceal entity the cached text models are encrypted under. */
public final class CryptoEntities {
    public static final String entityName = "text_model";
}
