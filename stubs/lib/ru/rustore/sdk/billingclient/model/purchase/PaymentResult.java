// Stand-in for the RuStore billing SDK (not on Maven Central): the outcome of a payment (never produced here, purchaseProduct fails).
package ru.rustore.sdk.billingclient.model.purchase;

public abstract class PaymentResult {

    private PaymentResult() {
    }

    public static final class Cancelled extends PaymentResult {
        private final String purchaseId;

        public Cancelled(String purchaseId) {
            this.purchaseId = purchaseId;
        }

        public String getPurchaseId() {
            return purchaseId;
        }
    }

    /**
     * Success holds no fields in this stub, unlike RuStore's, which carries ids such as purchaseId
     * and productId.
     */
    public static final class Success extends PaymentResult {
        public Success() {
        }
    }

    public static final class Failure extends PaymentResult {
        private final Integer errorCode;
        private final String productId;

        public Failure(Integer errorCode, String productId) {
            this.errorCode = errorCode;
            this.productId = productId;
        }

        public Integer getErrorCode() {
            return errorCode;
        }

        public String getProductId() {
            return productId;
        }
    }
}
