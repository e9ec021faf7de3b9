/*
 * Abstract base for payment presenters that holds a PaymentView and a lazily built PaymentApi for
 * subclasses. destroy() runs the base cleanup and then drops both references, so getContext()
 * afterwards returns null and a later getApi() would build a new client.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;

import app.contract.PaymentView;
import dialog.DialogView;
import im.xingzhe.mvp.presetner.workout.PaymentPresenter;
import im.xingzhe.network.ApiRequestBuilder;
import im.xingzhe.network.PaymentApi;
import im.xingzhe.util.ApiServiceFactory;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class BasePaymentPresenter extends BasePresenter2 implements PaymentPresenter {

    private PaymentView view;
    private PaymentApi api;

    public BasePaymentPresenter(PaymentView view) {
        this.view = view;
    }

    /**
     * Returns the view's activity, or null once destroy() has cleared the view.
     */
    protected Context getContext() {
        DialogView dialogView = view;
        return dialogView != null ? dialogView.getActivity() : null;
    }

    @Override
    public void destroy() {
        super.destroy();
        api = null;
        view = null;
    }

    protected PaymentApi getApi() {
        // Built on first use against API_DOMAIN and reused by every later call until destroy().
        if (api == null) {
            api = ApiServiceFactory.createApiService(ApiRequestBuilder.API_DOMAIN, PaymentApi.class);
        }
        return api;
    }

    /**
     * Reads the first entry of data.non_field_errors from the JSON error body; any failure along
     * the way, such as a missing body, bad JSON or an absent key, yields null instead of throwing.
     */
    protected String parseErrorMessage(HttpException e) {
        try {
            ResponseBody errorBody = e.response().errorBody();
            JSONObject obj = new JSONObject(errorBody.string());
            return obj.getJSONObject("data").getJSONArray("non_field_errors").getString(0);
        } catch (Exception e1) {
            return null;
        }
    }

    public PaymentView getPaymentView() {
        return view;
    }
}
