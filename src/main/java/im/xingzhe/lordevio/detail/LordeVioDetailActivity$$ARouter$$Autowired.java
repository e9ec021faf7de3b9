package im.xingzhe.lordevio.detail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * What ARouter's compiler makes for LordeVioDetailActivity's @Autowired fields (both read the
 * route's "rid"), in the form of the other syringes; inject() finds it by its name.
 */
public class LordeVioDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LordeVioDetailActivity substitute = (LordeVioDetailActivity)target;
    substitute.routeId = substitute.getIntent().getExtras() == null ? substitute.routeId : substitute.getIntent().getExtras().getString("rid", substitute.routeId);
    substitute.rid = substitute.getIntent().getExtras() == null ? substitute.rid : substitute.getIntent().getExtras().getString("rid", substitute.rid);
  }
}
