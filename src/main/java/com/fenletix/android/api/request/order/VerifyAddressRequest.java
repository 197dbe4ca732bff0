/*
 * Checks an AddressInfo with the order service's verifyAddress and returns its
 * VerifyAddressResponse. Only the address is sent, with no order id or getLastView() value.
 */
package com.fenletix.android.api.request.order;

import com.fenletix.android.api.response.order.VerifyAddressResponse;
import com.fenletix.android.model.order.AddressInfo;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.DefaultRetryListRequest;

public class VerifyAddressRequest extends DefaultRetryListRequest<VerifyAddressResponse> {

    /**
     * The object is stored by reference, so changes made to it before the load runs are included.
     */
    private final AddressInfo addressInfo;

    public VerifyAddressRequest(ApiProvider apiProvider, AddressInfo address) {
        super(VerifyAddressResponse.class, apiProvider);

        this.addressInfo = address;
    }

    @Override
    public VerifyAddressResponse loadDataFromNetwork() {
        return getApiProvider().orderService().verifyAddress(addressInfo);
    }

}
