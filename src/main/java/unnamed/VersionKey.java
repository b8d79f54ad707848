/*
 * Version entry ordered by major, then minor; title and summary must be non-null but play no part
 * in ordering.
 */
package unnamed;

public final class VersionKey implements Comparable {
    public final int major;
    public final int minor;
    public final String title;
    public final String summary;

    public VersionKey(String title, int major, int minor, String summary) {
        title.getClass();
        summary.getClass();
        this.major = major;
        this.minor = minor;
        this.title = title;
        this.summary = summary;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        VersionKey versionKey = (VersionKey) obj;
        versionKey.getClass();
        int major = this.major;
        int otherMajor = versionKey.major;
        // Minor is compared only on equal majors: (2,5) vs (2,3) gives 2, and (1,9) vs (2,0) gives
        // -1.
        return major == otherMajor ? this.minor - versionKey.minor : major - otherMajor;
    }
}
