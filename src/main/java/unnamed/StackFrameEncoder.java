/*
 * Encodes a stack frame as five named fields, each written to the context under its own
 * descriptor. INSTANCE is one shared encoder with no state of its own.
 */
package unnamed;

import java.io.IOException;

public final class StackFrameEncoder implements sm2 {
   public static final StackFrameEncoder INSTANCE = new StackFrameEncoder();
   public static final ay0 pcDescriptor = ay0.a("pc");
   public static final ay0 symbolDescriptor = ay0.a("symbol");
   public static final ay0 fileDescriptor = ay0.a("file");
   public static final ay0 offsetDescriptor = ay0.a("offset");
   public static final ay0 importanceDescriptor = ay0.a("importance");

   @Override
   public final void a(Object value, Object context) throws IOException {
      sa0 frame = (sa0)value;
      tm2 encoderContext = (tm2)context;
      // Fields go in the fixed order pc, symbol, file, offset, importance. The context method
      // changes with the field: g for pc and offset, a for symbol and file, and e for importance.
      encoderContext.g(pcDescriptor, ((fl)frame).a);
      encoderContext.a(symbolDescriptor, ((fl)frame).b);
      encoderContext.a(fileDescriptor, ((fl)frame).c);
      encoderContext.g(offsetDescriptor, ((fl)frame).d);
      encoderContext.e(importanceDescriptor, ((fl)frame).e);
   }
}
