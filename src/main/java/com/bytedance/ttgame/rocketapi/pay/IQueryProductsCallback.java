package com.bytedance.ttgame.rocketapi.pay;

import java.util.List;

/** Told the products a query found, or the failure. */
public interface IQueryProductsCallback {
    void onSuccess(List<RocketGoods> products);

    /**
     * Failure gives a code and message, not a product list.
     */
    void onFailed(int code, String message);
}
