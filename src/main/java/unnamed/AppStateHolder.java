/*
 * Mutable holder that exposes adapter and supplier slots as public fields for other code to fill
 * and read. It has no logic of its own, so every field stays null until something assigns it.
 */
package unnamed;

public final class AppStateHolder implements StateSource
{
    public ObjectAdapter adapter;
    public ObjectAdapter fallbackAdapter;
    public Supplier2 supplier;
    public Supplier2 fallbackSupplier;
    public ObjectAdapter tertiaryAdapter;
    public Supplier2 tertiarySupplier;
    public ObjectAdapter quaternaryAdapter;
    public Supplier2 quaternarySupplier;
    public ObjectAdapter quinaryAdapter;
    public Supplier2 quinarySupplier;
    public Supplier2 senarySupplier;
    public Supplier2 septenarySupplier;
    public Supplier2 octonarySupplier;
    public Supplier2 nonarySupplier;
    public Supplier2 denarySupplier;
    public Supplier2 undenarySupplier;
}
