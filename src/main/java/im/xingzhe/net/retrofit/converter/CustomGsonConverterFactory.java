/*
 * Provides Gson-backed Retrofit converters for response and request bodies. Each converter looks
 * up its Gson TypeAdapter once, when Retrofit asks for the type, and reuses it for every body.
 */
package im.xingzhe.net.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import im.xingzhe.net.retrofit.exception.GsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converters for the Retrofit clients. A reply that doesn't parse fails with a
 * GsonParseException that keeps the reply's text and the type it was read as.
 */
public final class CustomGsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * Uses a Gson with default settings; create(Gson) takes a configured one for custom adapters
     * or naming.
     */
    public static CustomGsonConverterFactory create() {
        return create(new Gson());
    }

    public static CustomGsonConverterFactory create(Gson gson) {
        return new CustomGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                // The whole body is read as text first so the raw reply can be attached to the
                // exception when parsing fails.
                String raw = value.string();
                try {
                    return adapter.fromJson(raw);
                } catch (JsonParseException | IllegalStateException e) {
                    // type.toString() records the target type, so a failure shows both the reply
                    // and what it was read as.
                    throw GsonParseException.Companion.fromGsonException(e, raw, type.toString());
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The cast is unchecked; Retrofit passes this converter values of the declared parameter
        // type.
        @SuppressWarnings("unchecked")
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // The JSON is encoded as UTF-8 bytes, matching the charset declared in MEDIA_TYPE.
                return RequestBody.create(MEDIA_TYPE, adapter.toJson(value).getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
