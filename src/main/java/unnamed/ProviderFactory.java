package unnamed;

public final class ProviderFactory implements Supplier2 {
   public final int kind;
   public final ObjectAdapter container;

   public ProviderFactory(final ObjectAdapter container, final int kind) {
      this.kind = kind;
      this.container = container;
   }

   /**
    * Kind 0 wraps the container target, a com.google.firebase.inject.Provider, in a ProviderWrapper. Any other kind
    * casts it to FirebaseAppContext and builds the result through ProviderHelper.
    */
   @Override
   public final Object get() {
      switch(this.kind) {
         case 0:
            return new ProviderWrapper((com.google.firebase.inject.Provider)this.container.target);
         default:
            ObjectAdapter adapter = this.container;
            FirebaseAppContext app = (FirebaseAppContext)adapter.target;
            ProviderHelper helper = ProviderHelper.INSTANCE;
            return ProviderHelper.create(app);
      }
   }
}
