/*
 * Static helpers around platform calls. They build a delegate-last or in-memory dex class loader,
 * turn off text classification on a view, and let an activity show over the lock screen.
 */
package unnamed;

import android.view.textclassifier.TextClassifier;

import dalvik.system.DelegateLastClassLoader;
import dalvik.system.InMemoryDexClassLoader;

import java.nio.ByteBuffer;

public abstract class ClassLoaderFactory {
    public static DelegateLastClassLoader createDelegateLastLoader(ClassLoader classLoader, String dexPath) {
        // DelegateLastClassLoader searches dexPath before the parent, reversing the usual
        // parent-first lookup.
        return new DelegateLastClassLoader(dexPath, classLoader);
    }

    public static InMemoryDexClassLoader createInMemoryLoader(ByteBuffer[] dexBuffers, ClassLoader parent) {
        return new InMemoryDexClassLoader(dexBuffers, parent);
    }

    public static void noop() {
    }

    public static void disableTextClassifier(dramerex.lw0 textView) {
        // TextClassifier.NO_OP returns no classification results for the view.
        textView.setTextClassifier(TextClassifier.NO_OP);
    }

    public static void showWhenLocked(androidx.activity.a activity) {
        activity.setShowWhenLocked(true);
    }
}
