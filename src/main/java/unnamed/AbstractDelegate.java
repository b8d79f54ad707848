/*
 * Abstract ProtoBase subclass that declares no members and adds no behavior.
 */
package unnamed;

public abstract class AbstractDelegate extends ProtoBase {

}
