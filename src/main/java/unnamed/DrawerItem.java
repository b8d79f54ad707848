package unnamed;

/**
 * One row of the navigation drawer: its label, its section id, its icon and whether it opens a
 * group of child rows.
 */
public final class DrawerItem {
    public final String name;
    public final int id;
    public final int icon;
    public final boolean expandable;

    public DrawerItem(String name, int id, int icon, boolean expandable) {
        this.name = name;
        this.id = id;
        this.icon = icon;
        this.expandable = expandable;
    }
}
