/*
 * Encodes a thread snapshot as three named fields, name, importance and frames, written in that
 * order through a ValueWriter.
 */
package unnamed;

import java.io.IOException;

public final class ThreadEncoder implements sm2 {
   public static final ThreadEncoder INSTANCE;
   public static final ay0 name_DESCRIPTOR;
   public static final ay0 importance_DESCRIPTOR;
   public static final ay0 frames_DESCRIPTOR;

   static {
      INSTANCE = new ThreadEncoder();
      name_DESCRIPTOR = ay0.a("name");
      importance_DESCRIPTOR = ay0.a("importance");
      frames_DESCRIPTOR = ay0.a("frames");
   }

   @Override
   public final void a(Object value, Object context) throws IOException {
      ThreadInfo threadInfo = (ThreadInfo) value;
      ValueWriter valueWriter = (ValueWriter) context;
      valueWriter.writeObject(ThreadEncoder.name_DESCRIPTOR, ((ThreadSnapshot)threadInfo).name);
      ThreadSnapshot threadSnapshot = (ThreadSnapshot) threadInfo;
      valueWriter.writeInt(ThreadEncoder.importance_DESCRIPTOR, threadSnapshot.importance);
      valueWriter.writeObject(ThreadEncoder.frames_DESCRIPTOR, threadSnapshot.frames);
   }
}
