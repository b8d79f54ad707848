/*
 * Plain public data holder for a single category, with every field mutable and readable directly
 * by callers that build or edit category rows.
 */
package unnamed;

/**
 * One row of categories_table. parentId 0 marks a top category.
 */
public class Category {
    public String onlineId;
    public int id;
    public String name;
    public int type;
    public int parentId;
    public String iconName;
    public boolean iconInApk;
    public int position;
    public long lastEditTime;
    public int syncState;

    /**
     * Copies each argument into the field of the same role without checks, so null strings or a
     * negative parentId are kept exactly as given.
     */
    public Category(String onlineId, int id, String name, int type, int parentId, String iconName, boolean iconInApk,
                    int position, long lastEditTime, int syncState) {
        this.onlineId = onlineId;
        this.id = id;
        this.name = name;
        this.type = type;
        this.parentId = parentId;
        this.iconName = iconName;
        this.iconInApk = iconInApk;
        this.position = position;
        this.lastEditTime = lastEditTime;
        this.syncState = syncState;
    }
}
