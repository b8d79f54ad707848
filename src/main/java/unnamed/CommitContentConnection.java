/*
 * Wraps an input connection so that content an input method commits is turned into a ClipData
 * payload and handed to the dispatcher's target view through ViewContentHelper.receiveContent.
 * When that call returns null, commitContent returns true. Otherwise, or when the permission
 * request fails, the call falls through to the wrapped connection.
 */
package unnamed;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class CommitContentConnection extends InputConnectionWrapper {
   public final ViewUpdateDispatcher dispatcher;

   public CommitContentConnection(InputConnection target, ViewUpdateDispatcher dispatcher) {
      // Passing false makes the wrapper non-mutable, so its target cannot be swapped later.
      super(target, false);
      this.dispatcher = dispatcher;
   }

   @Override
   public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
      CompatWrapper contentInfo;
      if (inputContentInfo == null) {
         contentInfo = null;
      } else {
         contentInfo = new CompatWrapper(new ObjectAdapter(inputContentInfo, 1), 28);
      }

      ImeContentListener view = (ImeContentListener)this.dispatcher.target;
      Bundle extras;
      // Flag bit 1 asks for read access to the content URI. The grant is requested before the view
      // sees the content, and a failed grant skips the view entirely.
      if ((flags & 1) != 0) {
         try {
            ((InputContentInfo)((ObjectAdapter)contentInfo.target).target).requestPermission();
         } catch (Exception e) {
            Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
            return super.commitContent(inputContentInfo, flags, opts);
         }

         InputContentInfo grantedInfo = (InputContentInfo)((ObjectAdapter)contentInfo.target).target;
         if (opts == null) {
            extras = new Bundle();
         } else {
            // Copies opts rather than writing into the caller's bundle.
            extras = new Bundle(opts);
         }

         extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", grantedInfo);
      } else {
         extras = opts;
      }

      InputContentInfo info = (InputContentInfo)((ObjectAdapter)contentInfo.target).target;
      ClipData clipData = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
      ContentInfoBuilder builder;
      if (Build.VERSION.SDK_INT >= 31) {
         builder = new CompatWrapper(clipData, 2);
      } else {
         ContentInfoBuilderCompat builderCompat = new ContentInfoBuilderCompat();
         builder = builderCompat;
         builderCompat.clip = clipData;
         builderCompat.source = 2;
      }

      builder.setLinkUri(info.getLinkUri());
      builder.setExtras(extras);
      // A null result is treated as fully handled; anything else is left to the wrapped
      // connection.
      if (ViewContentHelper.receiveContent(view, builder.build()) == null) {
         return true;
      } else {
         return super.commitContent(inputContentInfo, flags, opts);
      }
   }
}
