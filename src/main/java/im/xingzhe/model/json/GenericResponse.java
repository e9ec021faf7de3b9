package im.xingzhe.model.json;

/**
 * The app server's {code, msg, data} reply as the route services and RetrofitUtils's
 * RestfulCall name it. It is the same wrapper as im.xingzhe.net.retrofit.GenericResponse (which
 * the newer services name), so one can stand where the other is asked for.
 */
public class GenericResponse<T> extends im.xingzhe.net.retrofit.GenericResponse<T> {
}
