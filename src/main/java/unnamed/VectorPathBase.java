/*
 * Holds a named vector path as an array of PathSegment objects plus flags. The copy constructor
 * deep-copies every segment of the source. setPathData overwrites the current segments' values in
 * place when the new array has the same shape, and otherwise replaces pathData with deep copies of
 * the new segments.
 */
package unnamed;

public abstract class VectorPathBase extends BaseVectorPath {
   public PathSegment[] pathData = null;
   public int flags = 0;
   public String pathName;

   public VectorPathBase() {
   }

   /**
    * source.pathData must be non-null, since its length is read without a check.
    */
   public VectorPathBase(VectorPathBase source) {
      this.pathName = source.pathName;
      this.flags = source.flags;
      PathSegment[] sourceData = source.pathData;
      PathSegment[] copy = new PathSegment[sourceData.length];

      for(int i = 0; i < sourceData.length; ++i) {
         PathSegment segment = sourceData[i];
         copy[i] = new PathSegment(segment);
      }

      this.pathData = copy;
   }

   public PathSegment[] getPathData() {
      return this.pathData;
   }

   public String getPathName() {
      return this.pathName;
   }

   public void setPathData(PathSegment[] segments) {
      PathSegment[] current = this.pathData;
      boolean notMatching = false;
      boolean canMorph;
      // Shapes match when both arrays exist, have equal length, and each pair of segments has the
      // same type and params length; segments with 2 and 6 params match only a new pair with 2 and
      // 6 params.
      if (current != null && segments != null && current.length == segments.length) {
         int i = 0;

         while(true) {
            if (i >= current.length) {
               canMorph = true;
               break;
            }

            if (current[i].type != segments[i].type || current[i].params.length != segments[i].params.length) {
               canMorph = false;
               break;
            }

            ++i;
         }
      } else {
         canMorph = notMatching;
      }

      if (canMorph) {
         // Same shape: copy the values in place
         for(int i = 0; i < segments.length; ++i) {
            current[i].type = segments[i].type;

            for(int j = 0; j < segments[i].params.length; ++j) {
               current[i].params[j] = segments[i].params[j];
            }
         }
      } else {
         // A null segments array also lands here and fails on its length, so callers must pass a
         // non-null array.
         PathSegment[] copy = new PathSegment[segments.length];

         for(int i = 0; i < segments.length; ++i) {
            copy[i] = new PathSegment(segments[i]);
         }

         this.pathData = copy;
      }

   }
}
