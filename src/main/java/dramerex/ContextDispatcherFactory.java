/*
 * Each get call fetches a Context and a Dispatcher from the two providers given at construction.
 * It passes them to StoreFactory.create together with StoreDefaults.INSTANCE and a
 * StoreFileProducer over that context.
 */
package dramerex;

import android.content.Context;

import unnamed.CompatSet;
import unnamed.Dispatcher;
import unnamed.InstanceProvider;
import unnamed.StoreFactory;

public final class ContextDispatcherFactory implements CompatSet {

    public final InstanceProvider contextProvider;
    public final InstanceProvider dispatcherProvider;

    public ContextDispatcherFactory(ContextProvider contextProvider, DispatcherProvider dispatcherProvider) {
        this.contextProvider = contextProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    @Override
    public final Object get() {
        Context context = (Context) this.contextProvider.get();
        Dispatcher dispatcher = (Dispatcher) this.dispatcherProvider.get();
        // A null from either provider throws NullPointerException here, before any store is built.
        context.getClass();
        dispatcher.getClass();
        return StoreFactory.create(StoreDefaults.INSTANCE, dispatcher, new StoreFileProducer(context));
    }
}
