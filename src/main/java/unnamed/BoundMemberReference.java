package unnamed;

public final class BoundMemberReference extends ReferenceBase implements ReflectedProperty, BinaryFunction {
   @Override
   public final ReflectedCallable computeReflected() {
      ClassUtils.factory.getClass();
      return this;
   }

   @Override
   public final Object invoke(Object t, Object value) {
      // Never returns normally: if invokeSelf returns, throw null raises a NullPointerException.
      this.invokeSelf();
      throw null;
   }

   public final void invokeSelf() {
      // Delegates to the reflected object, which must be a BoundMemberReference or the cast
      // throws. When it is this instance (no reflection implementation), calling it again
      // would recurse endlessly, so that throws too.
      Object reflected = this.getReflected();
      if (reflected == this) {
         throw new kotlin.jvm.KotlinReflectionNotSupportedError();
      }
      BoundMemberReference property = (BoundMemberReference) reflected;
      property.invokeSelf();
   }

   public BoundMemberReference(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }
}
