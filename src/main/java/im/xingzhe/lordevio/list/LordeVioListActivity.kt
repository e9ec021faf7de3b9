/*
 * Hosts one LordeVioListFragment in the fragment container and passes the launching intent's
 * extras to it as fragment arguments. The companion's scope name is also used by
 * SelectLordeVioActivity to get its view model.
 */
package im.xingzhe.lordevio.list

import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordevioListBinding
import im.xingzhe.mvp.view.fragment.BaseTabFragment
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.list.fragment.LordeVioListFragment

class LordeVioListActivity(private val layoutId: Int = R.layout.activity_lordevio_list) : BaseDBActivity<ActivityLordevioListBinding>(), BaseTabFragment.BadgeHost {

    val tag = "LordeVioListFragment"

    companion object {
        val STR_VIEW_MODEL_SCOPE = "LordeVioList"

    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivityLordevioListBinding) {
        setupActionBar(true)
        val fragment = LordeVioListFragment().also {
            intent.extras?.let { extra -> it.arguments = extra }
        }
        val fm = supportFragmentManager
        // The fragment is always new here, so isAdded is false; the tag lookup stops a second copy
        // from being added when the activity is recreated and the fragment manager has already
        // restored the earlier one.
        if (!fragment.isAdded && fm.findFragmentByTag(tag) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment, tag)
                .commit()
        }
    }

    override fun onFragmentNewMessageRefresh(tabPosition: Int, count: Int, anim: Boolean) {

    }

}
