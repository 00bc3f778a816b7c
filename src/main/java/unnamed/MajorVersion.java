/*
 * A Version that holds only a major number; minor and patch are always zero, so MajorVersion(2)
 * equals any 2.0.0 version.
 */
package unnamed;

public final class MajorVersion extends unnamed.Version {
    public final int major;

    public final int minor;

    public final int patch;

    public final int getMajor() {
        return this.major;
    }

    public final int getMinor() {
        return this.minor;
    }

    public final int getPatch() {
        return this.patch;
    }

    public MajorVersion(int major) {
        this.major = major;
        this.minor = 0;
        this.patch = 0;
    }
}
