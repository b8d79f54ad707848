/*
 * Plain mutable holder for one budget. The constructor copies each stored column, while the three
 * computed fields after syncState stay unset until the budgets screen fills them. BudgetLoadTask
 * overwrites value, dateFrom and dateTo with the figures of the period it shows, so after loading
 * these fields hold that period's amount and bounds, not the stored ones.
 */
package unnamed;

/**
 * One row of the budget table.
 */
public class BudgetData {
    public String onlineId;
    public int id;
    public double value;
    public String name;
    public String category;
    public String account;
    public String iconName;
    public boolean iconInApk;
    public int time;
    public long dateFrom;
    public long dateTo;
    public int duration;
    public int repeat;
    public int stopDays;
    public String oldPeriods;
    public int position;
    public long lastEditTime;
    public int syncState;
    /** Computed by the budgets screen for the period shown: spent, spent by the whole category tree, subcategory names joined by ":-:". */
    public double spentAmount;
    public double totalAmount;
    public String subcategoryNames;

    public BudgetData(String onlineId, int id, double value, String name, String category, String account, String iconName,
                      boolean iconInApk, int time, long dateFrom, long dateTo, int duration, int repeat, int stopDays,
                      String oldPeriods, int position, long lastEditTime, int syncState) {
        this.onlineId = onlineId;
        this.id = id;
        this.value = value;
        this.name = name;
        this.category = category;
        this.account = account;
        this.iconName = iconName;
        this.iconInApk = iconInApk;
        this.time = time;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.duration = duration;
        this.repeat = repeat;
        this.stopDays = stopDays;
        this.oldPeriods = oldPeriods;
        this.position = position;
        this.lastEditTime = lastEditTime;
        this.syncState = syncState;
    }
}
