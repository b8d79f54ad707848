package unnamed;

/**
 * One row of rules_table: transactions whose text holds keyword get category.
 */
public class ReportArgs {
    public String onlineId;
    public int id;
    public String name;
    public String keyword;
    public String category;
    public int applyTo;
    public int position;
    public long lastEditTime;
    public int syncState;
    /** The keywords of keyword (split on ";;", lowercased), parsed once by the bank-sync categorizer. */
    public String[] keywords;

    public ReportArgs(String onlineId, int id, String name, String keyword, String category, int applyTo, int position,
                      long lastEditTime, int syncState) {
        this.onlineId = onlineId;
        this.id = id;
        this.name = name;
        this.keyword = keyword;
        this.category = category;
        this.applyTo = applyTo;
        this.position = position;
        this.lastEditTime = lastEditTime;
        this.syncState = syncState;
    }
}
