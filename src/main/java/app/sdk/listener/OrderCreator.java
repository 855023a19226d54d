/*
 * Contract for creating an order and returning the server response through ApiCallBack.
 */
package app.sdk.listener;

import com.cybenia.api.ApiCallBack;
import com.cybenia.sdk.model.OrderInfo;

public interface OrderCreator {
    void createOrder(OrderInfo orderInfo, String platfromOrderId, ApiCallBack listener);
}
