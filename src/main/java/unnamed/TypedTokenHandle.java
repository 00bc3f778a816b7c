/*
 * Token handle that reports the nonzero kind stored for its token.
 */
package unnamed;

final class TypedTokenHandle extends PlainTokenHandle {
    private final byte kind;

    public final byte getKind() {
        return this.kind;
    }

    TypedTokenHandle(byte kind, TokenTable table, int index) {
        super(table, index);
        this.kind = kind;
    }
}
