/*
 * Node value that wraps a Double and is tied to a Child node; it is compared, hashed and described
 * by that number.
 */
package unnamed;

public final class NumberValue extends ValueNode {
  public final Double number;
  public NumberValue(Double number, Child node) {
    super(node);
    this.number = number;
  }

  @Override
  public final int compareValue(ValueNode node) {
    // The cast throws ClassCastException for any other ValueNode. Double.compareTo orders NaN
    // above all values and -0.0 below 0.0.
    NumberValue other = (NumberValue) node;
    return this.number.compareTo(other.number);
  }

  @Override
  public final int getTypeOrder() {
    return 3;
  }

  @Override
  public final boolean equals(Object o) {

    if (!(o instanceof NumberValue)) {
      return false;
    }

    NumberValue other = (NumberValue) o;
    // Both the number and the child must match, which keeps this consistent with the summed
    // hashCode below.
    return this.number.equals(other.number) && this.child.equals(other.child);
  }

  @Override
  public final Object getValue() {
    return this.number;
  }

  @Override
  public final int hashCode() {
    int numberHash = this.number.hashCode();
    int childHash = this.child.hashCode();
    return numberHash + childHash;
  }

  @Override
  public final Child withChild(Child node) {
    // The new node keeps the same number and only the child changes, after NodeUtils.check has
    // validated it.
    NodeUtils.check(ArrayUtils.isValidChild(node));
    return new NumberValue(this.number, node);
  }

  @Override
  public final String describe(int level) {
    String levelIndent = prefix(level);
    String numberText = NodeUtils.formatDouble(this.number);
    return levelIndent.concat("number:").concat(numberText);
  }
}
