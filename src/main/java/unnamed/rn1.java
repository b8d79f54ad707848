package unnamed;

public interface rn1 {
    /**
     * One-argument function. Nothing here constrains the input or result types.
     */
    Object apply(Object v);

}
