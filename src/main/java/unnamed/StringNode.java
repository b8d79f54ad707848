/*
 * Holds a string value plus a priority child. Equality needs both to match, hashing sums their
 * hashes and ordering compares only the strings. render builds a "string:" hash form in one of two
 * versions.
 */
package unnamed;

public final class StringNode extends HashNode
{
    public final String value;

    public StringNode(String value, Child priority)
    {
        super(priority);
        this.value = value;
    }

    @Override
    public int getNodeType()
    {
        return 4;
    }

    @Override
    public Child withParent(Child parent)
    {
        // Keeps the value and uses the given child as the new node's priority.
        return new StringNode(this.value, parent);
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof StringNode) {
            StringNode otherStringNode = (StringNode) other;
            return value.equals(otherStringNode.value) && priority.equals(otherStringNode.priority);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        int result = value.hashCode();
        result += priority.hashCode();
        return result;
    }

    @Override
    public String render(int childRule)
    {
        // Version 0 joins through HashUtils and version 1 escapes the value. Any other version
        // logs and returns null, so callers must handle null.
        switch (BundleUtils.getHashVersion(childRule)) {
            case 0:
                return HashUtils.joinWithPrefix("string:", this.value, new StringBuilder(typePrefix(childRule)));
            case 1:
                return typePrefix(childRule) + "string:" + StringEscaper.escape(this.value);
            default:
                LogUtils.logError("Invalid hash version for string node: ".concat(TextFormatter.describe(childRule)));
                return null;
        }
    }

    @Override
    public int compareTo(HashNode other)
    {
        // other must be a StringNode, or the cast throws.
        StringNode otherStringNode = (StringNode) other;
        return this.value.compareTo(otherStringNode.value);
    }

    @Override
    public Object getValue()
    {
        return this.value;
    }
}
