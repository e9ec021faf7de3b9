/*
 * Judges whether a comment response body reports success: a parsed object without a result key
 * counts as success, otherwise result must be 0, and null or unparseable input counts as failure.
 */
package im.xingzhe.model.workoutnew;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class WorkoutCommentResponse {
    private WorkoutCommentResponse() {}

    public static boolean isSuccess(String body) {
        try {
            JSONObject response = JSON.parseObject(body);
            if (response == null) {
                return false;
            }
            if (!response.containsKey("result")) {
                return true;
            }
            Integer result = response.getInteger("result");
            return result != null && result == 0;
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
