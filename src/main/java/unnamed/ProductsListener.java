package unnamed;

import java.util.HashMap;

/**
 * Receives the store's prices (ProductInfo by product key) with the billing response code.
 */
public interface ProductsListener {
    void onProductsLoaded(int code, HashMap products);
}
