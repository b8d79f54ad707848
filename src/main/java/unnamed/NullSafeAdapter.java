/*
 * Wraps a TaggedTypeSerializer so that JSON null maps to Java null in both directions, while
 * non-null values and tokens go to the delegate unchanged.
 */
package unnamed;

public final class NullSafeAdapter extends TaggedTypeSerializer {
  public final TaggedTypeSerializer delegate;

  public NullSafeAdapter(TaggedTypeSerializer delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object read(JsonInput parser) {
    // A null token is consumed with nextToken before returning, so the next read starts after it.
    if (((JsonInputBase) parser).currentToken != JsonTokenKind.VALUE_NULL) {
      return this.delegate.read(parser);
    }
    parser.nextToken();
    return null;
  }

  @Override
  public final void write(Object obj, JsonOutput generator) {
    if (obj == null) {
      generator.writeNull();
    } else {
      this.delegate.write(obj, generator);
    }
  }

  @Override
  public final Object readValue(JsonInput parser) {
    // Follows the same null rule as read but defers to the delegate's readValue.
    if (((JsonInputBase) parser).currentToken != JsonTokenKind.VALUE_NULL) {
      return this.delegate.readValue(parser);
    }
    parser.nextToken();
    return null;
  }

  @Override
  public final void writeValue(Object obj, JsonOutput generator) {
    if (obj == null) {
      generator.writeNull();
    } else {
      this.delegate.writeValue(obj, generator);
    }
  }
}
