// Stand-in for the RuStore billing SDK (not on Maven Central): product queries fail (RuStore is not installed).
package ru.rustore.sdk.billingclient.usecase;

import java.util.List;

import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.core.exception.RuStoreException;
import ru.rustore.sdk.core.tasks.Task;

public final class ProductsUseCase {
    public ProductsUseCase() {
    }

    public Task<List<Product>> getProducts(List<String> productIds) {
        return Task.failed(new RuStoreException("RuStore is not installed on this device"));
    }
}
