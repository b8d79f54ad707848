/*
 * Lazily produces one of three things, chosen by stepIndex: one of two files named from the
 * store's directory, or a shared counter mapped onto the first file. Step 0 and the default step
 * join the directory path with a suffix field, pass the file to SuspendRepository.f, and return
 * it. Step 1 loads the native library, reuses step 0 for the file, and maps it into a
 * SharedCounterHandle. Any throwable leaves invoke through sneakyThrow.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import androidx.datastore.core.NativeSharedCounter;

import java.io.File;
import java.io.IOException;

public final class LazyPathOrCounter extends LambdaBase implements ValueSupplier {
    public final int stepIndex;
    public final SuspendRepository store;

    public LazyPathOrCounter(SuspendRepository store, int stepIndex) {
        super(0);
        this.stepIndex = stepIndex;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        try {
            switch (stepIndex) {
                case 0: { // counter file
                    SuspendRepository j = this.store;
                    String e = j.e;
                    // The path is plain string concatenation with no separator added: a directory
                    // /data/x and a suffix /c give /data/x/c.
                    File file = new File(j.b.getAbsolutePath() + e);
                    SuspendRepository.f(file);
                    return file;
                }
                case 1: { // shared counter mapped from the counter file
                    SuspendRepository j = this.store;
                    // The library must be loaded before any native counter call below.
                    System.loadLibrary("datastore_shared_counter");
                    // Reusing step 0 makes the counter map exactly the file that step returns.
                    File file = (File)(new LazyPathOrCounter(j, 0)).invoke();
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    try {
                        parcelFileDescriptor = ParcelFileDescriptor.open(file, 0x3800_0000); // read-write, create if missing
                        int fd = parcelFileDescriptor.getFd();
                        NativeSharedCounter _counter = SharedCounterHandle.counter;
                        // A nonzero truncation status and a negative mapped address both become
                        // IOException, which reaches the caller through sneakyThrow.
                        if(_counter.nativeTruncateFile(fd) != 0) {
                            throw new IOException("Failed to truncate counter file");
                        }
                        long addr = _counter.nativeCreateSharedCounter(fd);
                        if(addr < 0) {
                            throw new IOException("Failed to mmap counter file");
                        }
                        return new SharedCounterHandle(addr);
                    } finally {
                        if(parcelFileDescriptor != null) {
                            parcelFileDescriptor.close(); // Close the descriptor but keep the mapping
                        }
                    }
                }
                default: {
                    SuspendRepository j = this.store;
                    String d = j.d;
                    File file = new File(j.b.getAbsolutePath() + d);
                    SuspendRepository.f(file);
                    return file;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked ones included, without wrapping, even
            // though invoke declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from invoke() without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
