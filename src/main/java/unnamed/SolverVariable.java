/*
 * Solver variable that keeps an ordered, duplicate-free list of gg rows using it, stored in an
 * array that starts at 16 and grows as needed. setFinalValue stores the value, marks the variable
 * final, calls h on every client and then empties the list. releaseClients calls i on every client
 * with a given row, then empties the list. reset restores the defaults so the object can be
 * reused. Variables order by index.
 */
package unnamed;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
    public int index = -1;
    /**
     * Only the first clientCount slots hold live rows.
     */
    public gg[] clients;
    public int clientCount;
    public boolean marked;
    public final float[] strengths = new float[9];
    public final float[] goalStrengths = new float[9];
    public int lastIndex = -1;
    public int type;
    public float value;
    public int state = 0;
    public boolean isFinal = false;
    public int usageCount = 0;

    public SolverVariable(int i) {
        this.clients = new gg[16];
        this.clientCount = 0;
        this.usageCount = 0;
        this.marked = false;
        this.type = i;
    }

    public final void addClient(gg row) {
        // Identity comparison with a linear scan makes adding a row that is already present a
        // no-op.
        for (int i = 0; i < this.clientCount; i++) {
            if (this.clients[i] == row) {
                return;
            }
        }
        if (this.clientCount >= this.clients.length) {
            // The capacity doubles when full; for example, the 17th client grows the array from 16
            // to 32.
            this.clients = Arrays.copyOf(this.clients, this.clients.length * 2);
        }
        int count = this.clientCount;
        this.clients[count] = row;
        this.clientCount = count + 1;
    }

    public final void removeClient(gg row) {
        int count = this.clientCount;
        // Removal keeps the remaining clients in order; a row that is not present changes nothing.
        for (int i = 0; i < count; i++) {
            if (this.clients[i] == row) {
                // Shift the remaining clients down over the removed one
                while (i < count - 1) {
                    this.clients[i] = this.clients[i + 1];
                    i++;
                }
                this.clientCount--;
                return;
            }
        }
    }

    public final void reset() {
        // A reset variable takes type 5 rather than its constructor type.
        this.type = 5;
        this.state = 0;
        this.index = -1;
        this.lastIndex = -1;
        this.value = 0.0f;
        this.isFinal = false;
        int count = this.clientCount;
        for (int i = 0; i < count; i++) {
            // Slots are nulled so the rows are no longer referenced from this variable.
            this.clients[i] = null;
        }
        this.clientCount = 0;
        this.usageCount = 0;
        this.marked = false;
        Arrays.fill(this.goalStrengths, 0.0f);
    }

    @Override
    public final int compareTo(Object obj) {
        // The difference of the indices orders the variables; an unassigned index of -1 sorts
        // before any assigned one.
        return this.index - ((SolverVariable) obj).index;
    }

    public final void setFinalValue(p62 system, float value) {
        this.value = value;
        this.isFinal = true;
        int count = this.clientCount;
        this.lastIndex = -1;
        for (int i = 0; i < count; i++) {
            // Each client is notified with this variable and false before the list is cleared.
            this.clients[i].h(system, this, false);
        }
        this.clientCount = 0;
    }

    public final void releaseClients(p62 system, gg row) {
        int count = this.clientCount;
        for (int i = 0; i < count; i++) {
            // Every client receives the given row with false.
            this.clients[i].i(system, row, false);
        }
        this.clientCount = 0;
    }

    @Override
    public final String toString() {
        // Printed as the bare index.
        return "" + this.index;
    }
}
