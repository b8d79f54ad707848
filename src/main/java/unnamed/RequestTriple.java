package unnamed;

/**
 * Three values carried together: a keypad key (option, text, field tag), the amount, category and
 * split of the category rows, a category with two amounts.
 */
public final class RequestTriple {
    public final Object first;
    public final Object second;
    public final Object third;

    public RequestTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static RequestTriple of(Object first, Object second, Object third) {
        return new RequestTriple(first, second, third);
    }
}
