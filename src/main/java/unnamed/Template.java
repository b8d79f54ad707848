/*
 * A plain holder with public fields and no behaviour, filled and read directly by callers;
 * onlineId keys the row to its online copy.
 */
package unnamed;

/**
 * One row of recurrent_income_or_expense: a saved transaction template.
 */
public class Template {
    public String onlineId;
    public int id;
    public String name;
    public int type;
    public double value;
    public String category;
    public String multiCategory;
    public String account;
    public String fromOrTo;
    public String notes;
    public int position;
    public long lastEditTime;
    public int syncState;
}
