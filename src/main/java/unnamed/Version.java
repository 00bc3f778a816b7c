/*
 * Base for three-part versions, compared field by field: major, then minor, then patch. Equality
 * and hashing use only the three numbers, so instances of different subclasses holding the same
 * numbers are equal. toString also names the class.
 */
package unnamed;

public abstract class Version implements Comparable<Version> {
    public abstract int getMajor();

    public abstract int getMinor();

    public abstract int getPatch();

    public int compareTo(Version other) {
        return compareVersions(other);
    }

    public final boolean sameVersion(Version other) {
        return (getMajor() == other.getMajor() && getMinor() == other.getMinor() && getPatch() == other.getPatch());
    }

    public final int compareVersions(Version other) {
        // Each level decides only when its values differ, and the result is always -1, 0 or 1, so
        // 1.2.9 comes before 1.3.0.
        int majorDiff = getMajor();
        int otherMajor = other.getMajor();
        if (majorDiff != otherMajor) {
            return (majorDiff < otherMajor) ? -1 : 1;
        }
        majorDiff = getMinor();
        otherMajor = other.getMinor();
        if (majorDiff != otherMajor) {
            return (majorDiff < otherMajor) ? -1 : 1;
        }
        majorDiff = getPatch();
        otherMajor = other.getPatch();
        if (majorDiff != otherMajor) {
            return (majorDiff < otherMajor) ? -1 : 1;
        }
        return 0;
    }

    public int hashCode() {
        // The shifts place major above minor above patch: 1.2.3 hashes to 65536 + 512 + 3 = 66051.
        return (getMajor() << 16) + (getMinor() << 8) + getPatch();
    }

    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof Version)) {
            return false;
        }
        Version v = (Version)other;
        return (getMajor() == v.getMajor() && getMinor() == v.getMinor() && getPatch() == v.getPatch());
    }

    public String toString() {
        return getClass().getName() + " " + getMajor() + " " + getMinor() + " " + getPatch();
    }
}
