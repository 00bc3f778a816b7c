/*
 * A Version that holds only a patch number; major and minor are always zero, so PatchVersion(4)
 * equals any 0.0.4 version.
 */
package unnamed;

public final class PatchVersion extends unnamed.Version {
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

    public PatchVersion(int patch) {
        this.major = 0;
        this.minor = 0;
        this.patch = patch;
    }
}
