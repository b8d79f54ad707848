/*
 * Holds one row of a linear system as variable = constant + sum of coefficient times variable,
 * with the terms kept in a VariableRow. The create methods fill an empty row with an inequality
 * and its slack. setKey solves the row for one of its variables. removeFromRow and updateFromRow
 * substitute a final variable's value or another row's definition into the row. A substitution
 * that empties the terms marks the row simple and sets hasSimpleRows on the LinearSystem passed
 * in.
 */
package unnamed;

import java.util.ArrayList;

public class LinearRow {
    /**
     * The key on the left side; null means the row reads 0 = constant + terms.
     */
    public SolverVariable variable = null;
    public float constant = 0;
    public final ArrayList pool = new ArrayList();
    public boolean isSimple = false;
    public final VariableRow entries;

    public LinearRow(RowCache cache) {
        this.entries = new VariableRow(this, cache);
    }

    public final void addSingleError(LinearSystem system, int sign) {
        SolverVariable var = system.createVariable(sign);
        entries.updateVariable(var, 1f);
        entries.updateVariable(system.createVariable(sign), -1f);
    }

    /**
     * With value 5 the row is 0 = 5 - a + b + slack; -5 gives the same equation times -1, 0 = 5 +
     * a - b - slack, keeping the constant non-negative. A value of 0 leaves the constant as it is.
     */
    public final void createRowGreaterThan(SolverVariable a, SolverVariable b, SolverVariable slack, int value) {
        boolean treatAsNegative = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                treatAsNegative = true;
            }
            this.constant = (float) value;
        }
        if (!treatAsNegative) {
            entries.updateVariable(a, -1);
            entries.updateVariable(b, 1);
            entries.updateVariable(slack, 1);
        } else {
            entries.updateVariable(a, 1);
            entries.updateVariable(b, -1);
            entries.updateVariable(slack, -1);
        }
    }

    /**
     * Same as createRowGreaterThan except that the slack enters with the opposite sign, e.g. value
     * 5 gives 0 = 5 - a + b - slack.
     */
    public final void createRowLowerThan(SolverVariable a, SolverVariable b, SolverVariable slack, int value) {
        boolean treatAsNegative = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                treatAsNegative = true;
            }
            this.constant = (float) value;
        }
        if (!treatAsNegative) {
            entries.updateVariable(a, -1);
            entries.updateVariable(b, 1);
            entries.updateVariable(slack, -1);
        } else {
            entries.updateVariable(a, 1);
            entries.updateVariable(b, -1);
            entries.updateVariable(slack, 1);
        }
    }

    public SolverVariable pickPivot(boolean[] avoid) {
        return this.getPivotCandidate(avoid, null);
    }

    public boolean isEmpty() {
        return variable == null && constant == 0 && entries.getCurrentSize() == 0;
    }

    /**
     * Returns the type 3 or 4 variable with the most negative coefficient, skipping exclude and
     * any variable flagged in avoid by its index; ties keep the first, and null means none
     * qualifies. E.g. -2 on type 3, -5 on type 1 and -1 on type 4 picks the -2 one.
     */
    public final SolverVariable getPivotCandidate(boolean[] avoid, SolverVariable exclude) {
        VariableRow vr = this.entries;
        float minValue = 0.0F;
        SolverVariable retValue = null;
        for (int i = 0, count = vr.getCurrentSize(); i < count; ++i) {
            float value = vr.getValueAt(i);
            if (value < 0) {
                SolverVariable v = vr.getVariable(i);
                if ((avoid == null || !avoid[v.index]) && v != exclude) {
                    if (v.type == 3 || v.type == 4) {
                        if (value < minValue) {
                            minValue = value;
                            retValue = v;
                        }
                    }
                }
            }
        }
        return retValue;
    }

    /**
     * Rewrites the row as v = ..., e.g. 0 = 6 + 2v + 4w gives amount -2 and becomes v = -3 - 2w;
     * an existing key is first moved back into the terms with coefficient -1.
     */
    public final void setKey(SolverVariable v) {
        if (this.variable != null) {
            entries.updateVariable(this.variable, -1);
            this.variable.lastIndex = -1;
            this.variable = null;
        }
        float amount = entries.removeVariable(v, true) * -1;
        this.variable = v;
        // A stored coefficient of exactly -1 already gives the solved form, so the division is
        // skipped.
        if (amount == 1) {
            return;
        }
        this.constant = this.constant / amount;
        VariableRow newVariablesRow = this.entries;

        // divide every stored coefficient by amount
        int count = 0;
        int current = newVariablesRow.head;
        while (current != -1 && count < newVariablesRow.size) {
            newVariablesRow.values[current] = newVariablesRow.values[current] / amount;

            count++;
            current = newVariablesRow.nextIndices[current];
        }
    }

    /**
     * Only acts when v is final: its fixed value is folded into the constant and v is dropped from
     * the terms, e.g. constant 2, coefficient 3 and value 4 give constant 14.
     */
    public final void removeFromRow(LinearSystem linearSystem, SolverVariable v, boolean removeFromDefinition) {
        if (v.isFinal) {
            float amount = this.entries.getVariableValue(v);

            // move the variable's value into the constant
            this.constant += (v.value * amount);
            this.entries.removeVariable(v, removeFromDefinition);
            if (removeFromDefinition) {
                v.removeClient(this);
            }

            // the row has no entries left
            if (this.entries.getCurrentSize() == 0) {
                this.isSimple = true;
                linearSystem.hasSimpleRows = true;
            }
        }
    }

    /**
     * Replaces sourceRow's key in this row by sourceRow's definition scaled by that key's
     * coefficient here, e.g. x = 1 + 2y with y = 3 + z gives x = 7 + 2z.
     */
    public void updateFromRow(LinearSystem system, LinearRow sourceRow, boolean removeFromDefinition) {
        float amount = this.entries.getVariableValue(sourceRow.variable);

        this.entries.removeVariable(sourceRow.variable, removeFromDefinition);
        VariableRow definition = sourceRow.entries;

        // now redistributes the referenced row definition old values * amount
        for (int i = 0, count = definition.getCurrentSize(); i < count; ++i) {
            SolverVariable variable = definition.getVariable(i);
            float value = definition.getVariableValue(variable);
            this.entries.addToRow(variable, value * amount, removeFromDefinition);
        }

        this.constant = this.constant + sourceRow.constant * amount;

        if (removeFromDefinition) {
            sourceRow.variable.removeClient(this);
        }

        // Unlike removeFromRow, an emptied row counts as simple only if it has a key.
        if (this.variable != null && this.entries.getCurrentSize() == 0) {
            this.isSimple = true;
            system.hasSimpleRows = true;
        }
    }

    @Override
    public String toString() {
        // Prints e.g. x = 5.0 - 2.0 a + b; coefficients of 1 drop their number.
        String s = "";
        s += (this.variable == null) ? "0" : this.variable;
        s += " = ";
        boolean addedElement = false;

        if (this.constant != 0) {
            s += (constant);
            addedElement = true;
        }
        for (int i = 0, count = entries.getCurrentSize(); i < count; ++i) {
            SolverVariable v = entries.getVariable(i);
            if (v == null) {
                continue;
            }

            float value = entries.getValueAt(i);
            if (value == 0) {
                continue;
            }
            String name = v.toString();
            if (!addedElement) {
                if (value < 0) {
                    s += "- ";
                    value *= -1;
                }
            } else {
                if (value > 0) {
                    s += " + ";
                } else {
                    s += " - ";
                    value *= -1;
                }
            }

            if (value == 1) {
                s += name;
            } else {
                s += value + " " + name;
            }

            addedElement = true;
        }

        if (!addedElement) {
            s += "0.0";
        }

        return s;
    }
}
