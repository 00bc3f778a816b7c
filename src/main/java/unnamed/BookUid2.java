package unnamed;

/** A book's id in another system: its type and the id there. */
public class BookUid2 {
    public final String type;
    public final String uid;

    public BookUid2(String type, String uid) {
        this.type = type;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BookUid2 && type.equals(((BookUid2) o).type) && uid.equals(((BookUid2) o).uid);
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + uid.hashCode();
    }
}
