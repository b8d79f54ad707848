/*
 * Writes a header record and then the collected validation records to a ValidationSink, capping
 * the list first. The header is built lazily on the first flush from startIndex and the list size,
 * and later flushes reuse it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Batch of data validations.
 */
public final class DataValidationBatch {

  public static final MessageLog logger = LogProvider.getLogger();

  // 65535 = 2^16 - 1
  private static final int MAX_DATA_VALIDATIONS = 65535;

  public ValidationBatch validationBatch;
  public ArrayList validations;
  public int startIndex;

  public final void flush(ValidationSink requestOwner) {
    // Example: 65534 entries exceeds 65533, so the list is cut to its first 65532 and a warning is
    // logged.
    if (validations.size() > MAX_DATA_VALIDATIONS - 2) {
      logger.report("Maximum number of data validations exceeded - truncating...");
      // A new list is built because subList is only a view backed by the old one.
      validations = new ArrayList(validations.subList(0, MAX_DATA_VALIDATIONS - 3));
      ErrorReporter.check(validations.size() <= MAX_DATA_VALIDATIONS - 2);
    }

    if (validationBatch == null) {
      ValidationRange range = new ValidationRange();
      // The range captures the list size at the first flush and is not updated when the list
      // changes later.
      range.firstIndex = startIndex;
      range.count = validations.size();
      range.active = true;
      ValidationBatch batch = new ValidationBatch(RecordKind.VALIDATION_HEADER);
      batch.range = range;
      validationBatch = batch;
    }

    // Nothing is written when the range counts zero entries, while a batch with a null range is
    // always written.
    if ((validationBatch.range == null)
            || (validationBatch.range.count > 0)) {
      requestOwner.write(validationBatch);
      Iterator iterator = validations.iterator();
      while (iterator.hasNext()) {
        requestOwner.write((EmptyRequest) iterator.next());
      }
    }
  }
}
