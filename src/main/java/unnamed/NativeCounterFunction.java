/*
 * Performs an operation on a native shared counter as a suspend function and returns its int
 * result boxed as an Integer. invoke builds a fresh instance of the same variant through create,
 * bound to the given continuation, and runs invokeSuspend on it with dv3.a, so each call works on
 * its own instance. The counter is addressed by the a field of the gd3 held in repository.i.
 */
package unnamed;

import androidx.datastore.core.NativeSharedCounter;

public final class NativeCounterFunction extends fl3 implements kn1 {
    public final int variant;
    public final bi2 repository;

    public NativeCounterFunction(bi2 repo, l80 cont, int id) {
        super(2, cont);
        variant = id;
        repository = repo;
    }

    @Override
    public final l80 create(Object obj, l80 cont) {
        // obj is ignored; the new instance keeps the variant and repository and takes only the new
        // continuation.
        switch (variant) {
            case 0:
                return new NativeCounterFunction(repository, cont, 0);
            default:
                return new NativeCounterFunction(repository, cont, 1);
        }
    }

    @Override
    public final Object invoke(Object firstArg, Object secondArg) {
        int operation = variant;
        dv3 result = dv3.a;
        l80 continuation = (l80) secondArg;
        switch (operation) {
            case 0:
                NativeCounterFunction function = (NativeCounterFunction) create(firstArg, continuation);
                return function.invokeSuspend(result);
            default:
                NativeCounterFunction function2 = (NativeCounterFunction) create(firstArg, continuation);
                return function2.invokeSuspend(result);
        }
    }

    // variant 0 reads the shared counter, any other variant increments it
    @Override
    public final Object invokeSuspend(Object obj) {
        int operation = variant;
        NativeSharedCounter counter = gd3.b;
        kc0.S(obj);
        switch (operation) {
            case 0:
                int result0 = counter.nativeGetCounterValue(((gd3) repository.i.getValue()).a);
                return new Integer(result0);
            default:
                int result1 = counter.nativeIncrementAndGetCounterValue(((gd3) repository.i.getValue()).a);
                return new Integer(result1);
        }
    }
}
