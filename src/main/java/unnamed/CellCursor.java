/*
 * Describes a rectangular range of a CellGrid, from a start cell to an end cell. getStart and
 * getEnd turn the corners into cells from the grid, and toString prints the range as "start-end"
 * using CellRefFormatter. Equality and hashing use only the four coordinates and ignore the grid.
 */
package unnamed;

public final class CellCursor {
    public CellGrid grid;
    public int startRow;
    public int startCol;
    public int endRow;
    public int endCol;

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof CellCursor) {
            object = (CellCursor)object;
            if (this.startRow == ((CellCursor)object).startRow && this.endRow == ((CellCursor)object).endRow && this.startCol == ((CellCursor)object).startCol && this.endCol == ((CellCursor)object).endCol) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs grid to be set. Only the upper bounds are compared against the grid's row and column
     * counts.
     */
    public final GridCell getEnd() {
        int n = this.endCol;
        int n2 = this.endRow;
        CellGrid cellGrid = this.grid;
        // Outside the grid an empty placeholder cell is returned
        if (n2 >= cellGrid.rowCount || n >= cellGrid.columnCount) {
            return new EmptyGridCell(n2, n);
        }
        return cellGrid.getCell(n2, n);
    }

    public final GridCell getStart() {
        int n = this.startCol;
        int n2 = this.startRow;
        CellGrid cellGrid = this.grid;
        if (n2 >= cellGrid.rowCount || n >= cellGrid.columnCount) {
            return new EmptyGridCell(n2, n);
        }
        return cellGrid.getCell(n2, n);
    }

    @Override
    public final int hashCode() {
        int n = this.startCol;
        int n2 = this.endCol;
        int n3 = this.startRow;
        int n4 = this.endRow;
        // With startCol 1, endCol 2 and both rows 0, the hash is 0xFFFF^1^2 = 0xFFFC; swapping the
        // two columns gives the same hash, but the two cursors are still unequal.
        return n4 ^ (n3 ^ ((0xFFFF ^ n) ^ n2));
    }

    @Override
    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        CellRefFormatter.appendRef(this.startRow, this.startCol, stringBuffer);
        stringBuffer.append('-');
        CellRefFormatter.appendRef(this.endRow, this.endCol, stringBuffer);
        return stringBuffer.toString();
    }
}
