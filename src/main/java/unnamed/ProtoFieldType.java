/*
 * Wraps an int code, and resolve maps each code to a value read from a static accessor in the
 * measurement library, boxing booleans and casting some results to int. Shared instances exist for
 * codes 1, 3 through 23, and 25 through 29. Codes 1 and 29, and any code without its own case,
 * fall to the default branch. toSignal does not depend on the code at all: it maps a type argument
 * of 0 or 1 to dramerex.up constants and any other value to UNKNOWN.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzags;
import com.google.android.gms.internal.measurement.zzagy;
import com.google.android.gms.internal.measurement.zzahe;
import com.google.android.gms.internal.measurement.zzahq;
import com.google.android.gms.internal.measurement.zzaic;

import java.util.List;

public final class ProtoFieldType implements Resolvable, Mappable {

  /**
   * Static and mutable; nothing in this class assigns it, so it stays null unless it is set from
   * outside.
   */
  public static ProtoFieldType CACHED;

  /**
   * No shared instance exists for codes 2 or 24, and resolve has no case for 1 or 29, so those two
   * take the default branch.
   */
  public static final ProtoFieldType TYPE_1 = new ProtoFieldType(1);
  public static final ProtoFieldType TYPE_3 = new ProtoFieldType(3);
  public static final ProtoFieldType TYPE_4 = new ProtoFieldType(4);
  public static final ProtoFieldType TYPE_5 = new ProtoFieldType(5);
  public static final ProtoFieldType TYPE_6 = new ProtoFieldType(6);
  public static final ProtoFieldType TYPE_7 = new ProtoFieldType(7);
  public static final ProtoFieldType TYPE_8 = new ProtoFieldType(8);
  public static final ProtoFieldType TYPE_9 = new ProtoFieldType(9);
  public static final ProtoFieldType TYPE_10 = new ProtoFieldType(10);
  public static final ProtoFieldType TYPE_11 = new ProtoFieldType(11);
  public static final ProtoFieldType TYPE_12 = new ProtoFieldType(12);
  public static final ProtoFieldType TYPE_13 = new ProtoFieldType(13);
  public static final ProtoFieldType TYPE_14 = new ProtoFieldType(14);
  public static final ProtoFieldType TYPE_15 = new ProtoFieldType(15);
  public static final ProtoFieldType TYPE_16 = new ProtoFieldType(16);
  public static final ProtoFieldType TYPE_17 = new ProtoFieldType(17);
  public static final ProtoFieldType TYPE_18 = new ProtoFieldType(18);
  public static final ProtoFieldType TYPE_19 = new ProtoFieldType(19);
  public static final ProtoFieldType TYPE_20 = new ProtoFieldType(20);
  public static final ProtoFieldType TYPE_21 = new ProtoFieldType(21);
  public static final ProtoFieldType TYPE_22 = new ProtoFieldType(22);
  public static final ProtoFieldType TYPE_23 = new ProtoFieldType(23);
  public static final ProtoFieldType TYPE_25 = new ProtoFieldType(25);
  public static final ProtoFieldType TYPE_26 = new ProtoFieldType(26);
  public static final ProtoFieldType TYPE_27 = new ProtoFieldType(27);
  public static final ProtoFieldType TYPE_28 = new ProtoFieldType(28);
  public static final ProtoFieldType TYPE_29 = new ProtoFieldType(29);

  /**
   * The code that resolve switches on; because it is final, an instance always reaches the same
   * accessor.
   */
  public final int value;

  public ProtoFieldType(int value) {
    this.value = value;
  }

  /**
   * Maps 0 to UNKNOWN and 1 to COLLECTED_BIDDING_SIGNAL; any other value leaves flow null and also
   * ends as UNKNOWN. For example, toSignal(5) returns UNKNOWN.
   */
  @Override
  public Object toSignal(int type) {
    dramerex.up flow;
    if (type != 0) {
      if (type != 1) {
        flow = null;
      } else {
        flow = dramerex.up.COLLECTED_BIDDING_SIGNAL;
      }
    } else {
      flow = dramerex.up.UNKNOWN;
    }

    // This fallback is what keeps the method from ever returning null.
    if(flow == null) {
      return dramerex.up.UNKNOWN;
    }

    return flow;
  }

  /**
   * Each call invokes the accessor again, and nothing is stored on this instance, so two calls can
   * return different values if the library's value changes.
   */
  @Override
  public Object resolve() {
    // Codes 3, 4, 6 and 22 read from other accessor classes; every remaining code reads from the
    // one class they share.
    switch (value) {
      case 3:
      {
        // new Boolean makes a fresh object rather than the shared Boolean.TRUE or FALSE, so
        // callers must compare the result with equals, not ==.
        boolean enabled = zzagy.zzb();
        return new Boolean(enabled);
      }
      case 4:
      {
        boolean enabled = zzahq.zza();
        return new Boolean(enabled);
      }
      case 5:
      {
        List values = FlagHolder.values;
        return zzags.zzn();
      }
      case 6:
      {
        List values = FlagHolder.values;
        return zzahe.zzb();
      }
      case 7:
      {
        List values = FlagHolder.values;
        // The (int) cast makes this case yield an Integer whatever numeric type the accessor
        // returns; a value outside the int range does not come through the cast unchanged.
        return (int)zzags.zzaq();
      }
      case 8:
      {
        List values = FlagHolder.values;
        return (int)zzags.zzt();
      }
      case 9:
      {
        List values = FlagHolder.values;
        return zzags.zzO();
      }
      case 10:
      {
        List values = FlagHolder.values;
        return zzags.zzC();
      }
      case 11:
      {
        List values = FlagHolder.values;
        return zzags.zzN();
      }
      case 12:
      {
        List values = FlagHolder.values;
        return (int)zzags.zzQ();
      }
      case 13:
      {
        List values = FlagHolder.values;
        return zzags.zzS();
      }
      case 14:
      {
        List values = FlagHolder.values;
        return zzags.zzah();
      }
      case 15:
      {
        List values = FlagHolder.values;
        return zzags.zzG();
      }
      case 16:
      {
        List values = FlagHolder.values;
        return zzags.zzA();
      }
      case 17:
      {
        List values = FlagHolder.values;
        return zzags.zzai();
      }
      case 18:
      {
        List values = FlagHolder.values;
        return (int)zzags.zzau();
      }
      case 19:
      {
        List values = FlagHolder.values;
        return (int)zzags.zzq();
      }
      case 20:
      {
        List values = FlagHolder.values;
        return zzags.zzJ();
      }
      case 21:
      {
        List values = FlagHolder.values;
        return zzags.zzg();
      }
      case 22:
      {
        List values = FlagHolder.values;
        return zzaic.zzb();
      }
      case 23:
      {
        List values = FlagHolder.values;
        return (int)zzags.zzu();
      }
      case 25:
      {
        List values = FlagHolder.values;
        return zzags.zzag();
      }
      case 26:
      {
        List values = FlagHolder.values;
        return (int)zzags.zzr();
      }
      case 27:
      {
        List values = FlagHolder.values;
        return zzags.zzac();
      }
      case 28:
      {
        List values = FlagHolder.values;
        return zzags.zzay();
      }
      // Reached by shared instances 1 and 29, and by any code built through the public constructor
      // that has no case, such as 2 or 24.
      default:
      {
        List values = FlagHolder.values;
        return (int)zzags.zzat();
      }
    }
  }
}
