/*
 * Abstract base that joins BaseEntity with the Identifiable interface and adds no members of its
 * own.
 */
package unnamed;

public abstract class AbstractBaseModel2 extends BaseEntity implements Identifiable {
}
