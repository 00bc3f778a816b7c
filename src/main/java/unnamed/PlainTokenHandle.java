/*
 * Handle to one token of a table; each openCursor call builds a fresh TokenCursor over that
 * token's records.
 */
package unnamed;

import java.util.Objects;

class PlainTokenHandle implements TokenHandle {
    private final TokenTable table;

    private final int index;

    public final TokenReader openCursor() {
        TokenCursor cursor = new TokenCursor((TokenTable) Objects.requireNonNull(this.table), this.index);
        return cursor;
    }

    PlainTokenHandle(TokenTable table, int index) {
        this.table = table;
        this.index = index;
    }

    @Override
    public byte getKind() {
        // Kind 0 is exactly the case in which tokenAt builds this class.
        return 0;
    }
}
