/*
 * Base for range checks whose implementations evaluate a kind and a selector value against two
 * bounds and report into a result object. The static block creates comparison operators for eight
 * codes, each with a display pattern, from between and not-between to the inequalities, plus a
 * one-decimal DecimalFormat.
 */
package unnamed;

import java.text.DecimalFormat;

public abstract class RangeRules {
    public static final int DEFAULT_KIND = 0;

    /**
     * Implementations write their outcome into result instead of returning it.
     */
    public abstract void check(int kind, int selectorValue, Bound first, Bound second, Result result);

    static {
        Bootstrap.init();
        new ComparisonOperator(0, 1);
        new ComparisonOperator(1, 1);
        new ComparisonOperator(2, 1);
        new ComparisonOperator(3, 1);
        new ComparisonOperator(4, 1);
        new ComparisonOperator(5, 1);
        new ComparisonOperator(6, 1);
        new ComparisonOperator(7, 1);
        new ComparisonOperator(0, 2);
        new ComparisonOperator(1, 2);
        new ComparisonOperator(2, 2);
        new ComparisonOperator(0, "{0} <= x <= {1}");
        new ComparisonOperator(1, "!({0} <= x <= {1}");
        new ComparisonOperator(2, "x == {0}");
        new ComparisonOperator(3, "x != {0}");
        new ComparisonOperator(4, "x > {0}");
        new ComparisonOperator(5, "x < {0}");
        new ComparisonOperator(6, "x >= {0}");
        new ComparisonOperator(7, "x <= {0}");
        new DecimalFormat("#.#");
    }
}
