/*
 * Bundles a ComponentOwner with six MultiTypeCallback values, all set once in the constructor.
 * getConfig hands back the owner's parameters and getOwner the owner itself, so both reads follow
 * whichever owner was passed in.
 */
package unnamed;

public final class ComponentBundle extends BaseMenuFragment {

    public final ComponentOwner owner;

    public final MultiTypeCallback hashParam;

    public final MultiTypeCallback sizeParam;

    public final MultiTypeCallback saltParam;

    public final MultiTypeCallback extraParam;

    public final MultiTypeCallback auxParam;

    public final MultiTypeCallback finalParam;

    public ComponentBundle(ComponentOwner componentOwner, MultiTypeCallback hashParam, MultiTypeCallback sizeParam, MultiTypeCallback saltParam, MultiTypeCallback extraParam, MultiTypeCallback auxParam, MultiTypeCallback finalParam) {
        this.owner = componentOwner;
        this.hashParam = hashParam;
        this.sizeParam = sizeParam;
        this.saltParam = saltParam;
        this.extraParam = extraParam;
        this.auxParam = auxParam;
        this.finalParam = finalParam;
    }

    @Override
    public final ParametersBase getConfig() {
        // The owner must be non-null, and its parameters are read on every call rather than
        // stored.
        return this.owner.parameters;
    }

    @Override
    public final BaseScreen getOwner() {
        return owner;
    }
}
