/*
 * A parcelable holder of mostly nullable settings: boxed Integer and Boolean fields, strings, a
 * Locale and two character sequences, written to a Parcel in a fixed field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public final class rn implements Parcelable {
  /**
   * Instances are rebuilt by IndexedCreator(5), which has to read the fields in the same order
   * writeToParcel writes them.
   */
  public static final Parcelable.Creator<rn> CREATOR = new IndexedCreator(5);
  public Integer A;
  public Integer B;
  public Integer C;
  public Boolean D;
  public Integer E;
  public int a;
  public Integer b;
  public Integer c;
  public Integer d;
  public Integer e;
  public Integer f;
  public Integer g;
  public Integer h;
  public String j;
  public Locale n;
  public CharSequence o;
  public CharSequence p;
  public int q;
  public int r;
  public Integer s;
  public Integer u;
  public Integer v;
  public Integer w;
  public Integer x;
  public Integer y;
  public Integer z;
  public int i;
  public int k;
  public int l;
  public int m;
  public Boolean t;

  /**
   * The int-taking constructor below skips these defaults, leaving every field at 0 or null.
   */
  public rn() {
    i = 255;
    k = -2;
    l = -2;
    m = -2;
    t = Boolean.TRUE;
  }

  public rn(int unused) {}

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // This sequence is the parcel format, so adding or moving a field means changing the reader
    // too. Boxed fields go through writeSerializable so null survives the round trip, while o and
    // p are flattened to plain strings and keep only their text.
    dest.writeInt(a);
    dest.writeSerializable(b);
    dest.writeSerializable(c);
    dest.writeSerializable(d);
    dest.writeSerializable(e);
    dest.writeSerializable(f);
    dest.writeSerializable(g);
    dest.writeSerializable(h);
    dest.writeInt(i);
    dest.writeString(j);
    dest.writeInt(k);
    dest.writeInt(l);
    dest.writeInt(m);
    dest.writeString(o != null ? o.toString() : null);
    dest.writeString(p != null ? p.toString() : null);
    dest.writeInt(q);
    dest.writeSerializable(s);
    dest.writeSerializable(u);
    dest.writeSerializable(v);
    dest.writeSerializable(w);
    dest.writeSerializable(x);
    dest.writeSerializable(y);
    dest.writeSerializable(z);
    dest.writeSerializable(C);
    dest.writeSerializable(A);
    dest.writeSerializable(B);
    dest.writeSerializable(t);
    dest.writeSerializable(n);
    dest.writeSerializable(D);
    dest.writeSerializable(E);
  }
}
