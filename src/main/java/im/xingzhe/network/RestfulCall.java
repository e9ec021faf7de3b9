package im.xingzhe.network;

import im.xingzhe.model.json.GenericResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A Retrofit call whose reply is the server's {code, msg, data} wrapper (RetrofitUtils makes
 * them): exec runs it and gives the data. A reply outside 2xx throws HttpException, a failed
 * connection IOException.
 */
public class RestfulCall<R> {

    private final Call<GenericResponse<R>> call;

    public RestfulCall(Call<GenericResponse<R>> call) {
        this.call = call;
    }

    public R exec() throws IOException {
        Response<GenericResponse<R>> response = call.execute();
        if (!response.isSuccessful()) {
            throw new HttpException(response);
        }
        GenericResponse<R> body = response.body();
        return body != null ? body.getData() : null;
    }
}
