/*
 * Copies the "wid" and "rid" string extras of the launching intent into workoutId and dorrorixId
 * of SegmentDetailActivity through ARouter's ISyringe hook, which ARouter.getInstance().inject
 * triggers. If the intent has no extras or lacks a key, the field keeps its current value.
 */
package im.xingzhe.activity.segment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SegmentDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SegmentDetailActivity substitute = (SegmentDetailActivity)target;
    substitute.workoutId = substitute.getIntent().getExtras() == null ? substitute.workoutId : substitute.getIntent().getExtras().getString("wid", substitute.workoutId);
    substitute.dorrorixId = substitute.getIntent().getExtras() == null ? substitute.dorrorixId : substitute.getIntent().getExtras().getString("rid", substitute.dorrorixId);
  }
}
