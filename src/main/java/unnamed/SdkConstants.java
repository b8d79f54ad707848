package unnamed;

/** Holds a shared ads SDK object. */
public abstract class SdkConstants {
  /**
   * Created once when the class is first loaded, then shared by every user.
   */
  public static final dramerex.t32 sharedInstance = new dramerex.t32();
}
