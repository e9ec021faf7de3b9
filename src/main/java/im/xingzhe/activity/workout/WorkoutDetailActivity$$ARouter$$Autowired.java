/*
 * Copies the routed extras "wid" and "user_id" from the launch Intent into WorkoutDetailActivity's
 * workoutId and userId when ARouter injects it. Without extras, or with a key missing, each field
 * keeps its current value, which is null by default.
 */
package im.xingzhe.activity.workout;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WorkoutDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WorkoutDetailActivity substitute = (WorkoutDetailActivity)target;
    // getString with a default leaves the field unchanged when the key is absent, so a partial
    // route still leaves null in the other field.
    substitute.workoutId = substitute.getIntent().getExtras() == null ? substitute.workoutId : substitute.getIntent().getExtras().getString("wid", substitute.workoutId);
    substitute.userId = substitute.getIntent().getExtras() == null ? substitute.userId : substitute.getIntent().getExtras().getString("user_id", substitute.userId);
  }
}
