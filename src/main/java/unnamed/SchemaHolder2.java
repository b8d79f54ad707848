package unnamed;

/** Holds a shared FieldSpec built from the STRING and MESSAGE field kinds. */
public abstract class SchemaHolder2 {

  /**
   * Built once at class load and shared by every user of this holder.
   */
  public static final FieldSpec DEFAULT_SCHEMA =
      new FieldSpec(
          FieldKind.STRING,
          FieldKind.MESSAGE,
          SchemaRegistry.getDefaultInstance());
}
