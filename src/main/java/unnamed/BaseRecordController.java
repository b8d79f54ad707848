/*
 * Base for AppUtils subclasses that must supply a RecordSource through getRecordSource.
 */
package unnamed;

public abstract class BaseRecordController extends AppUtils {
    public abstract RecordSource getRecordSource();

}
