/*
 * Holds a thread's name, importance and list of frames. Equality, hashing and the text form are
 * all built from these three fields.
 */
package unnamed;

import java.util.List;

public final class ThreadSnapshot extends ThreadInfo {
    public final String name;
    public final int importance;
    public final List frames;

    public ThreadSnapshot(String name, int importance, List frames) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // A null obj fails the instanceof test, so equals(null) returns false.
        if (obj instanceof ThreadInfo) {
            ThreadSnapshot threadSnapshot = (ThreadSnapshot) ((ThreadInfo) obj);
            if (this.name.equals(threadSnapshot.name) && this.importance == threadSnapshot.importance && this.frames.equals(threadSnapshot.frames)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field's hash is XORed in and the running value is multiplied by 1000003, so the
        // field order changes the result.
        return ((((this.name.hashCode() ^ 1000003) * 1000003) ^ this.importance) * 1000003) ^ this.frames.hashCode();
    }

    @Override
    public final String toString() {
        return "Thread{name=" + this.name + ", importance=" + this.importance + ", frames=" + this.frames + "}";
    }
}
