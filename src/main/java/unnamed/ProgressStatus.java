/*
 * Two-state status whose text is IN_PROGRESS for kind 0 and SUCCESS for every other kind.
 */
package unnamed;

public final class ProgressStatus extends JsonUtils {
    public final int kind;

    public ProgressStatus(int kind) {
        this.kind = kind;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return "IN_PROGRESS";
            default:
                return "SUCCESS";
        }
    }
}
