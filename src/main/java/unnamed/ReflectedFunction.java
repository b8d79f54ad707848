/*
 * Function reference whose computeReflected returns the instance itself. callTarget forwards to
 * the reflected form, but throws a reflection-not-supported error when that form is this same
 * object.
 */
package unnamed;

public final class ReflectedFunction extends FunctionReferenceBase implements FunctionMarker, SingleArgFunction {
    public final void callTarget() {
        Object reflected = getReflected();
        // Without a reflection implementation the reflected form is this instance: calling it
        // again would recurse endlessly.
        if (reflected == this) {
            throw new kotlin.jvm.KotlinReflectionNotSupportedError();
        }
        ((ReflectedFunction) reflected).callTarget();
    }

    @Override public final ReflectedCallable computeReflected() {
        ClassUtils.instance.getClass();
        return this;
    }

    @Override public final Object invoke(Object obj) {
        callTarget();
        // invoke never returns a value: it ends by throwing after callTarget.
        throw null;
    }

    public ReflectedFunction(
            Object receiver, Class owner, String name, String signature, int arity) {
        super(receiver, owner, name, signature, arity);
    }
}
