package unnamed;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A singleton container for known primitive type constructors.
 *
 * <p>Every registration builds a new state from the current one and replaces it.
 */
public final class PrimitiveRegistry {
  /**
   * Writers are synchronized, so two registrations cannot both build from the same old state and
   * lose one of them.
   */
  public final AtomicReference<PrimitiveRegistryState> registryRef;
  public static final PrimitiveRegistry instance = new PrimitiveRegistry();

  public PrimitiveRegistry(){
    RegistryBuilder registryBuilder = new RegistryBuilder();
    registryBuilder.primitiveConstructors = new HashMap<>();
    registryBuilder.interceptors = new HashMap<>();
    registryRef = new AtomicReference<>(new PrimitiveRegistryState(registryBuilder));
  }

  public final synchronized void register(PrimitiveConstructor constructor){
    RegistryBuilder builder = new RegistryBuilder(registryRef.get());

    // primitive constructors registration
    HashMap<PrimitiveKey, PrimitiveConstructor> constructorsMap = builder.primitiveConstructors;
    // A null constructor throws. A key already present passes only for the very same instance; an
    // equal but distinct object also raises, and the map is left unchanged.
    if(constructor != null){
      PrimitiveKey key = new PrimitiveKey(constructor.keyClass, constructor.primitiveClass);
      // a key that is already registered must map to this very constructor
      if(constructorsMap.containsKey(key)){
        PrimitiveConstructor existingConstructor = constructorsMap.get(key);
        if(!existingConstructor.equals(constructor)
                || (existingConstructor != constructor)){
          Errors.raise(key, "Attempt to register non-equal PrimitiveConstructor object for already existing object of type: ");
        }
      }
      else constructorsMap.put(key, constructor);
    }
    else Preconditions.throwNull("primitive constructor must be non-null");

    PrimitiveRegistryState newState = new PrimitiveRegistryState(builder);

    registryRef.set(newState);
  }

  /**
   * Adds an Interceptor to a new state built from the current one.
   */
  public final synchronized void add(Interceptor interceptor) {
    // The interceptor goes into a builder copied from the current state, which is then replaced as
    // a whole.
    PrimitiveRegistryState oldState = registryRef.get();

    RegistryBuilder builder = new RegistryBuilder(oldState);

    builder.addInterceptor(interceptor);

    PrimitiveRegistryState newState = new PrimitiveRegistryState(builder);

    registryRef.set(newState);
  }

}
