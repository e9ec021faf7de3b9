package im.xingzhe.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * What ARouter's compiler makes for IndoorCyclingWorkoutDetailActivity's @Autowired fields ("wid",
 * "user_id"), in the form of the other syringes; inject() finds it by its name.
 */
public class IndoorCyclingWorkoutDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    IndoorCyclingWorkoutDetailActivity substitute = (IndoorCyclingWorkoutDetailActivity)target;
    substitute.wid = substitute.getIntent().getExtras() == null ? substitute.wid : substitute.getIntent().getExtras().getString("wid", substitute.wid);
    substitute.userId = substitute.getIntent().getExtras() == null ? substitute.userId : substitute.getIntent().getExtras().getString("user_id", substitute.userId);
  }
}
