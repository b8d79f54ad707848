/*
 * Maps Android state sets to ShapeValue entries and resolves a view state by first match in
 * insertion order. The entries come either from item elements of an XML resource or from one
 * wild-card default. addState keeps stateSpecs and stateValues as parallel arrays counted by
 * stateCount, and inflateStates calls it once per item element.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;

import com.valrotor.easybudget.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class StateColorBuilder {
   /**
    * Returned when no stored spec matches; set by the first addState call and replaced by any
    * later entry whose spec is empty.
    */
   public ShapeValue defaultValue;
   /**
    * Parallel to stateValues: index i of both arrays describes one entry, and only the first
    * stateCount slots are in use.
    */
   public int[][] stateSpecs = new int[10][];
   public int stateCount;
   public ShapeValue[] stateValues = new ShapeValue[10];

   public final void addState(int[] stateSpec, ShapeValue value) {
      if (this.stateCount == 0 || stateSpec.length == 0) {
         this.defaultValue = value;
      }

      // Both arrays grow together by 10 slots when full, e.g. adding the 11th entry resizes them
      // from 10 to 20.
      if (this.stateCount >= this.stateSpecs.length) {
         int newSize = this.stateCount + 10;
         int[][] newSpecs = new int[newSize][];
         System.arraycopy(this.stateSpecs, 0, newSpecs, 0, this.stateCount);
         this.stateSpecs = newSpecs;
         ShapeValue[] newValues = new ShapeValue[newSize];
         System.arraycopy(this.stateValues, 0, newValues, 0, this.stateCount);
         this.stateValues = newValues;
      }

      this.stateSpecs[this.stateCount] = stateSpec;
      this.stateValues[this.stateCount] = value;
      ++this.stateCount;
   }

   public static StateColorBuilder fromDefault(ShapeValue value) {
      StateColorBuilder builder = new StateColorBuilder();
      builder.addState(StateSet.WILD_CARD, value);
      return builder;
   }

   /**
    * Takes the first spec that matches state; if none does, takes the first spec that matches the
    * empty wild-card set, and uses defaultValue only when that also fails.
    */
   public final ShapeValue getValueForState(int[] state) {
      int matchIndex = -1;

      int resultIndex;
      for(int i = 0; i < this.stateCount; ++i) {
         if (StateSet.stateSetMatches(this.stateSpecs[i], state)) {
            matchIndex = i;
            break;
         }
      }

      resultIndex = matchIndex;
      if (matchIndex < 0) {
         int[] wildCard = StateSet.WILD_CARD;
         int i = 0;

         while(true) {
            resultIndex = matchIndex;
            if (i >= this.stateCount) {
               break;
            }

            if (StateSet.stateSetMatches(this.stateSpecs[i], wildCard)) {
               resultIndex = i;
               break;
            }

            ++i;
         }
      }

      return (ShapeValue)(resultIndex < 0 ? this.defaultValue : this.stateValues[resultIndex]);
   }

   public final void inflateStates(Context context, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
      // Only direct children of the current element count; the loop ends at the end of the
      // document (event 1) or at the END_TAG (event 3) that closes the parent element.
      int innerDepth = parser.getDepth() + 1;
      while (true) {
         int type = parser.next();
         if (type == 1) {
            return;
         }
         int depth = parser.getDepth();
         if (depth < innerDepth && type == 3) {
            break;
         }
         if (type == 2 && depth <= innerDepth && parser.getName().equals("item")) {
            Resources resources = context.getResources();
            int[] itemAttrs = Styleables.ITEM_ATTRS;
            TypedArray array;
            if (theme == null) {
               array = resources.obtainAttributes(attrs, itemAttrs);
            } else {
               // With a theme, attributes in the item can be resolved against that theme.
               array = theme.obtainStyledAttributes(attrs, itemAttrs, 0, 0);
            }
            // Index 5 of ITEM_ATTRS is read as the corner size, with an absolute value of 0 passed
            // as the fallback.
            ShapeValue value = CornerSizeReader.readCornerSize(array, 5, new AbsoluteShapeValue(0.0F));
            array.recycle();
            int attributeCount = attrs.getAttributeCount();
            int[] stateSpec = new int[attributeCount];
            int specSize = 0;
            // Every attribute other than the corner size is a state flag; negative ids mark false states
            for (int i = 0; i < attributeCount; i++) {
               int attributeNameResource = attrs.getAttributeNameResource(i);
               if (attributeNameResource != R.attr.cornerSize) {
                  int nextSize = specSize + 1;
                  if (!attrs.getAttributeBooleanValue(i, false)) {
                     attributeNameResource = -attributeNameResource;
                  }
                  stateSpec[specSize] = attributeNameResource;
                  specSize = nextSize;
               }
            }
            // The array is sized for every attribute, but the corner size is skipped, so it is
            // trimmed to specSize; e.g. state_pressed="true" and state_enabled="false" give the
            // spec {pressed, -enabled}.
            addState(StateSet.trimStateSet(stateSpec, specSize), value);
         }
      }
   }
}
