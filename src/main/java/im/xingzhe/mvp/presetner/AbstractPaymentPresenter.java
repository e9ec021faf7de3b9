/*
 * Base for membership payment presenters: keeps the payment view, lazily creates the payment API
 * service, derives a Context from the view, and turns an HTTP error body into a message. destroy
 * drops both references.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;

import im.xingzhe.mvp.presetner.i.PaymentPresenter;
import im.xingzhe.mvp.view.i.PaymentView;
import im.xingzhe.network.ApiRequestBuilder;
import im.xingzhe.network.PaymentApi;
import im.xingzhe.util.RetrofitUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 会员
 */

public abstract class AbstractPaymentPresenter extends BasePresenter implements PaymentPresenter {

    private PaymentView paymentView;
    private PaymentApi paymentApi;

    public AbstractPaymentPresenter(PaymentView paymentView) {
        this.paymentView = paymentView;
    }

    protected PaymentApi getPaymentApi() {
        // Created on first use and reused; after destroy it is null again and the next call builds
        // a new one.
        if (paymentApi == null) {
            paymentApi = RetrofitUtils.createApiService(ApiRequestBuilder.API_DOMAIN, PaymentApi.class);
        }

        return paymentApi;
    }

    protected Context getContext() {
        return paymentView != null ? paymentView.getActivity() : null;
    }

    public PaymentView getPaymentView() {
        return paymentView;
    }

    /**
     * Reads the first entry of data.non_field_errors from the error body JSON; any failure, such
     * as a missing body, non-JSON text, absent keys or an empty array, is swallowed and yields
     * null.
     */
    protected String parseMessage(HttpException e) {
        String msg = null;

        try {
            ResponseBody body = e.response().errorBody();
            JSONObject jsonObject = new JSONObject(body.string());
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("non_field_errors");
            msg = jsonArray.getString(0);
        } catch (Exception ex) {}

        return msg;
    }

    @Override
    public void destroy() {
        super.destroy();

        paymentApi = null;
        paymentView = null;
    }

}
