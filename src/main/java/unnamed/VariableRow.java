/*
 * Stores a sparse row of float values keyed by variable id, as a singly linked list threaded
 * through parallel arrays. Slot i holds an id in variables, its value in values and the next slot
 * in nextIndices. The list stays in ascending id order, and every walk starts at head and is also
 * capped by size. Each insertion raises the variable's k and calls its a method with cache;
 * removals lower k and may call b, and clear calls b for all entries. Freed slots are reused
 * through the tail cursor or a scan before the arrays double.
 */
package unnamed;

import java.util.Arrays;

public final class VariableRow {
    /**
     * Passed to each variable's a method when it is linked in and to its b method when it leaves.
     */
    public final LinearRow cache;
    public float[] values;
    /**
     * Its indexedVariables array maps a stored id back to its variable object; clear, getVariable
     * and toString read it.
     */
    public final CallbackHolder system;
    /**
     * The current array length, which starts at 8 and doubles whenever no free slot is found.
     */
    public int capacity = 8;
    /**
     * Maps each slot to a variable id; removeVariable writes -1 to free a slot. New arrays start
     * filled with zeros, not -1.
     */
    public int[] variables = new int[8];
    /**
     * Holds the next slot in list order, with -1 at the end of the list.
     */
    public int[] nextIndices = new int[8];
    public int size = 0;
    /**
     * The first slot in list order, or -1 when the row is empty.
     */
    public int head = -1;
    /**
     * The append cursor. Until tailOverflow is set, a new entry goes to tail + 1; afterwards tail
     * names the slot most recently unlinked, as a reuse candidate.
     */
    public int tail = -1;
    /**
     * Set once the cursor reaches the last slot, or in updateVariable once size fills the arrays;
     * growing the arrays clears it.
     */
    public boolean tailOverflow = false;

    public VariableRow(LinearRow linearRow, CallbackHolder callbackHolder) {
        this.cache = linearRow;
        this.system = callbackHolder;
        this.values = new float[capacity];
    }

    /**
     * Calls b with cache on each listed variable whose id still maps to an object, then empties
     * the list. Array contents and capacity are kept, so the next insert starts again at slot 0.
     */
    public final void clear() {
        int i = this.head;
        for (int i2 = 0; i != -1 && i2 < this.size; i2++) {
            zf3 solverVariable = ((zf3[]) this.system.indexedVariables)[this.variables[i]];
            if (solverVariable != null) {
                solverVariable.b(this.cache);
            }
            i = this.nextIndices[i];
        }
        this.head = -1;
        this.tail = -1;
        this.tailOverflow = false;
        this.size = 0;
    }

    /**
     * A linear walk by id. An absent variable reads as 0, which cannot be told apart from a stored
     * zero.
     */
    public final float getVariableValue(zf3 solverVariable) {
        int i = this.head;
        for (int i2 = 0; i != -1 && i2 < this.size; i2++) {
            if (this.variables[i] == solverVariable.b) {
                return this.values[i];
            }
            i = this.nextIndices[i];
        }
        return 0.0f;
    }

    public final int getCurrentSize() {
        return this.size;
    }

    /**
     * i counts positions in list order (ascending id), not array slots, so any i outside 0 to size
     * - 1 gives null.
     */
    public final zf3 getVariable(int i) {
        int i2 = this.head;
        for (int i3 = 0; i2 != -1 && i3 < this.size; i3++) {
            if (i3 == i) {
                return ((zf3[]) this.system.indexedVariables)[this.variables[i2]];
            }
            i2 = this.nextIndices[i2];
        }
        return null;
    }

    /**
     * Position-based like getVariable; an out-of-range i gives 0.
     */
    public final float getValueAt(int i) {
        int i2 = this.head;
        for (int i3 = 0; i2 != -1 && i3 < this.size; i3++) {
            if (i3 == i) {
                return this.values[i2];
            }
            i2 = this.nextIndices[i2];
        }
        return 0.0f;
    }

    /**
     * Sets the value outright. Zero removes the variable with the b callback. An existing id has
     * its value replaced with no callback, and a new id is linked in sorted position and reported
     * through k and a.
     */
    public final void updateVariable(zf3 solverVariable, float f) {
        if (f == 0.0f) {
            removeVariable(solverVariable, true);
            return;
        }
        int i = this.head;
        LinearRow linearRow = this.cache;
        // For an empty row the entry always takes slot 0, even if other slots still hold old ids.
        if (i == -1) {
            this.head = 0;
            this.values[0] = f;
            this.variables[0] = solverVariable.b;
            this.nextIndices[0] = -1;
            solverVariable.k++;
            solverVariable.a(linearRow);
            this.size++;
            // The cursor only advances while not overflowed; once it passes the end it is clamped
            // to the last slot and the flag is set.
            if (this.tailOverflow) {
                return;
            }
            int i2 = this.tail + 1;
            this.tail = i2;
            if (i2 >= this.variables.length) {
                this.tailOverflow = true;
                this.tail = this.variables.length - 1;
                return;
            }
            return;
        }
        // i3 ends as the last visited node whose id is below the new id, which in an ascending
        // list is the node the new entry goes after. For ids 2, 5 and 9 and a new id 7, i3 is the
        // slot of 5.
        int i3 = -1;
        int i4 = 0;
        while (true) {
            int[] iArr = this.variables;
            if (i != -1 && i4 < this.size) {
                int i5 = iArr[i];
                int i6 = solverVariable.b;
                if (i5 == i6) {
                    this.values[i] = f;
                    return;
                }
                if (i5 < i6) {
                    i3 = i;
                }
                i = this.nextIndices[i];
                i4++;
            } else {
                // Normally the slot is tail + 1. After overflow, it is the slot named by tail if
                // that slot holds -1, otherwise one past the end, which forces the search below.
                int i7 = this.tail + 1;
                if (this.tailOverflow) {
                    int[] iArr2 = this.variables;
                    if (iArr2[this.tail] != -1) {
                        i7 = iArr2.length;
                    } else {
                        i7 = this.tail;
                    }
                }
                int[] iArr3 = this.variables;
                // If the arrays are past their end but size shows room, the entry takes the first
                // slot marked -1.
                if (i7 >= iArr3.length && this.size < iArr3.length) {
                    int i8 = 0;
                    while (true) {
                        int[] iArr4 = this.variables;
                        if (i8 >= iArr4.length) {
                            break;
                        }
                        if (iArr4[i8] == -1) {
                            i7 = i8;
                            break;
                        }
                        i8++;
                    }
                }
                // With no slot found, the arrays double and the first new slot is used. From 8
                // full slots this gives capacity 16 and slot 8, with tail reset to 7 so the
                // increment below moves it to 8.
                if (i7 >= iArr3.length) {
                    i7 = iArr3.length;
                    int i9 = this.capacity * 2;
                    this.capacity = i9;
                    this.tailOverflow = false;
                    this.tail = i7 - 1;
                    this.values = Arrays.copyOf(this.values, i9);
                    this.variables = Arrays.copyOf(this.variables, this.capacity);
                    this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
                }
                this.variables[i7] = solverVariable.b;
                this.values[i7] = f;
                // The new node links after its predecessor, or becomes the new head when every
                // stored id is larger.
                if (i3 != -1) {
                    int[] iArr5 = this.nextIndices;
                    iArr5[i7] = iArr5[i3];
                    iArr5[i3] = i7;
                } else {
                    this.nextIndices[i7] = this.head;
                    this.head = i7;
                }
                solverVariable.k++;
                solverVariable.a(linearRow);
                int i10 = this.size + 1;
                this.size = i10;
                if (!this.tailOverflow) {
                    this.tail++;
                }
                int[] iArr7 = this.variables;
                // Filling the arrays by count sets the flag even while tail is still in range, so
                // the next insert first looks for a freed slot.
                if (i10 >= iArr7.length) {
                    this.tailOverflow = true;
                }
                if (this.tail >= iArr7.length) {
                    this.tailOverflow = true;
                    this.tail = iArr7.length - 1;
                    return;
                }
                return;
            }
        }
    }

    /**
     * Adds f to the variable's value. Any f strictly between -0.001 and 0.001 is ignored. A sum
     * landing in that band is snapped to zero and unlinked, calling b only when z is true; for
     * example, 0.5 plus -0.4995 leaves 0.0005, so the entry is dropped. New ids are placed as in
     * updateVariable.
     */
    public final void addToRow(zf3 solverVariable, float f, boolean z) {
        if (f > -0.001f && f < 0.001f) {
            return;
        }
        int i = this.head;
        LinearRow linearRow = this.cache;
        if (i == -1) {
            this.head = 0;
            this.values[0] = f;
            this.variables[0] = solverVariable.b;
            this.nextIndices[0] = -1;
            solverVariable.k++;
            solverVariable.a(linearRow);
            this.size++;
            if (this.tailOverflow) {
                return;
            }
            int i2 = this.tail + 1;
            this.tail = i2;
            if (i2 >= this.variables.length) {
                this.tailOverflow = true;
                this.tail = this.variables.length - 1;
                return;
            }
            return;
        }
        int i3 = 0;
        int i4 = -1;
        while (true) {
            int[] iArr = this.variables;
            if (i != -1 && i3 < this.size) {
                int i5 = iArr[i];
                int i6 = solverVariable.b;
                if (i5 == i6) {
                    float[] fArr = this.values;
                    fArr[i] = fArr[i] + f;
                    if (fArr[i] > -0.001f && fArr[i] < 0.001f) {
                        fArr[i] = 0.0f;
                    }
                    if (fArr[i] == 0.0f) {
                        // i4 is the last node with a smaller id, which in the sorted list is the
                        // predecessor to splice out.
                        if (i == this.head) {
                            this.head = this.nextIndices[i];
                        } else {
                            int[] iArr2 = this.nextIndices;
                            iArr2[i4] = iArr2[i];
                        }
                        if (z) {
                            solverVariable.b(linearRow);
                        }
                        // After overflow, tail points at the slot just unlinked.
                        if (this.tailOverflow) {
                            this.tail = i;
                        }
                        solverVariable.k--;
                        this.size--;
                        return;
                    }
                    return;
                }
                if (i5 < i6) {
                    i4 = i;
                }
                i = this.nextIndices[i];
                i3++;
            } else {
                // Slot choice and growth follow updateVariable, except that reaching full size
                // alone does not set the overflow flag.
                int i7 = this.tail + 1;
                if (this.tailOverflow) {
                    int[] iArr3 = this.variables;
                    if (iArr3[this.tail] != -1) {
                        i7 = iArr3.length;
                    } else {
                        i7 = this.tail;
                    }
                }
                int[] iArr4 = this.variables;
                if (i7 >= iArr4.length && this.size < iArr4.length) {
                    int i8 = 0;
                    while (true) {
                        int[] iArr5 = this.variables;
                        if (i8 >= iArr5.length) {
                            break;
                        }
                        if (iArr5[i8] == -1) {
                            i7 = i8;
                            break;
                        }
                        i8++;
                    }
                }
                if (i7 >= iArr4.length) {
                    i7 = iArr4.length;
                    int i9 = this.capacity * 2;
                    this.capacity = i9;
                    this.tailOverflow = false;
                    this.tail = i7 - 1;
                    this.values = Arrays.copyOf(this.values, i9);
                    this.variables = Arrays.copyOf(this.variables, this.capacity);
                    this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
                }
                this.variables[i7] = solverVariable.b;
                this.values[i7] = f;
                if (i4 != -1) {
                    int[] iArr6 = this.nextIndices;
                    iArr6[i7] = iArr6[i4];
                    iArr6[i4] = i7;
                } else {
                    this.nextIndices[i7] = this.head;
                    this.head = i7;
                }
                solverVariable.k++;
                solverVariable.a(linearRow);
                this.size++;
                if (!this.tailOverflow) {
                    this.tail++;
                }
                if (this.tail >= this.variables.length) {
                    this.tailOverflow = true;
                    this.tail = this.variables.length - 1;
                    return;
                }
                return;
            }
        }
    }

    /**
     * Unlinks the variable if present and returns its old value, or 0 when it is absent or the row
     * is empty. z controls the b callback, while k and size always drop by one on a hit.
     */
    public final float removeVariable(zf3 solverVariable, boolean z) {
        int i = this.head;
        if (i != -1) {
            int i2 = 0;
            int i3 = -1;
            while (i != -1 && i2 < this.size) {
                if (this.variables[i] == solverVariable.b) {
                    if (i == this.head) {
                        this.head = this.nextIndices[i];
                    } else {
                        int[] iArr = this.nextIndices;
                        iArr[i3] = iArr[i];
                    }
                    if (z) {
                        solverVariable.b(this.cache);
                    }
                    solverVariable.k--;
                    this.size--;
                    // Marking the slot -1 lets later inserts find it by scan or through tail.
                    this.variables[i] = -1;
                    if (this.tailOverflow) {
                        this.tail = i;
                    }
                    return this.values[i];
                }
                // i3 trails i so that the predecessor's link can be rewired on a hit.
                i3 = i;
                i = this.nextIndices[i];
                i2++;
            }
            return 0.0f;
        }
        return 0.0f;
    }

    /**
     * Appends " -> value : variable" for each entry in list order, using each variable's own
     * string. Two entries give "-> 2.0 : A -> -1.0 : B" with a leading space, and an empty row
     * gives an empty string.
     */
    @Override
    public final String toString() {
        int i = this.head;
        String str = "";
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            String prefix = str.concat(" -> ");
            StringBuilder sb = new StringBuilder(prefix);
            sb.append(this.values[i]);
            sb.append(" : ");
            str = sb.toString() + ((zf3[]) this.system.indexedVariables)[this.variables[i]];
            i = this.nextIndices[i];
            i2++;
        }
        return str;
    }
}
