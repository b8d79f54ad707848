/*
 * Describes a type: name, nullability, parameters, annotations, type arguments and whether it is
 * inline.
 */
package unnamed;

import java.util.List;

public interface TypeInfo {
    String getName();

    boolean isNullable();

    int indexOfName(String name);

    Callback getClassDescriptor();

    int getParameterCount();

    String getParameterName(int i);

    List getAnnotations();

    List getTypeArgs(int i);

    TypeInfo getTypeArgument(int i);

    boolean isInline();
}
