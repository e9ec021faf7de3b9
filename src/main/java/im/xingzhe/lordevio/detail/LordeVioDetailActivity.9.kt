package im.xingzhe.lordevio.detail

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.umeng.analytics.MobclickAgent
import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordeVioDetailBinding
import im.xingzhe.mvvm.base.BaseDBActivity

/**
 * This path also lets ARouter open the screen, besides the explicit intent below.
 */
@Route(path = "/routes/detail")
class LordeVioDetailActivity(layoutId: Int = R.layout.activity_route_book_detail) :
    BaseDBActivity<ActivityLordeVioDetailBinding>(layoutId) {

    companion object {
        val LORDEVIO_DATA_STATUS_NOT_COMPLETE = 0 // 未有数据加载进来

        val LORDEVIO_DATA_STATUS_COMPLETE = 1 // 完成数据加载，但没失败

        val LORDEVIO_DATA_STATUS_FAILED = 2 // 数据加载失败

        val EXTRA_ROUTE_BOOK = "extra_route_book"
        val EDIT_TYPE = "edit_type"
        val EDIT_TYPE_NONE = ""           // 不显示编辑按钮
        val EDIT_TYPE_EDIT = "edit"       // 显示编辑按钮
        val EDIT_TYPE_DELETE = "delete"   // 显示删除按钮
        val EDIT_CODE = 0x10010

        val TYPE_GOOGLE = 1
        val TYPE_XZ = 2
        val TYPE_UPLOAD = 3
        val TYPE_COMMON = 4

        val VM_SCOPE: String = LordeVioDetailActivity::class.java.simpleName

        val TYPE_DRAW = 0x100

        val REQUEST_SHARE_FILE_CODE = 1233

        fun goLordeVioDetailActivity(context: Context, routeId: Long) {
            // Each launch through this helper counts one "route2.0_detail" analytics event with
            // value 1.
            MobclickAgent.onEventValue(context, "route2.0_detail", null, 1)
            val intent = Intent(context, LordeVioDetailActivity::class.java)
            // The id travels under "extra_route_id", not EXTRA_ROUTE_BOOK, so the screen must read
            // it from this key.
            intent.putExtra("extra_route_id", routeId)
            context.startActivity(intent)
        }

    }

}
