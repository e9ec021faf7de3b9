/*
 * Shows celebration content in a full-screen dialog built around a CelebrationStageView and
 * reports user events to the parent fragment manager as fragment results under RESULT. show checks
 * the host and its fragment manager, then packs the content, starting selection, animation flag
 * and account ids into the arguments. onCreateDialog unpacks them and builds the stage, which
 * reports selection changes, actions and visible items back through callbacks. selectedIndex is
 * the state those callbacks share; it is saved with the instance state and restored ahead of the
 * argument value. onStart checks the account again on every start and closes the dialog if the
 * account is no longer current.
 */
package im.xingzhe.honor

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import im.xingzhe.R

class CelebrationDialog : DialogFragment() {
    private var stageView: CelebrationStageView? = null
    private var selectedIndex = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        @Suppress("DEPRECATION")
        val content = args.getSerializable(K_CONTENT) as CelebrationContent
        // After recreation the saved selection wins over the one passed to show.
        selectedIndex = savedInstanceState?.getInt(K_SELECTION) ?: args.getInt(K_SELECTION)
        val activity = requireActivity()
        // Animation runs only on first creation. A recreated dialog has savedInstanceState, so it
        // is built without animation even if the argument asked for it.
        val animate = savedInstanceState == null && args.getBoolean(K_ANIMATE) &&
            CelebrationStageView.animationsEnabled(activity)
        val dialog = Dialog(activity, R.style.HonorCelebrationDialog)
        val stage = CelebrationStageView(activity, content, selectedIndex, animate,
            onSelect = { selectedIndex = it },
            onAction = { action -> onActionSelected(content, animate, action) },
            onVisible = ::publishVisible,
        )
        stageView = stage
        dialog.setContentView(stage)
        // The stage takes the combined system bar and display cutout insets as its safe area; the
        // insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(stage) { _, insets ->
            stage.setSafeArea(insets.getInsets(WindowInsetsCompat.Type.systemBars() or
                WindowInsetsCompat.Type.displayCutout()))
            insets
        }
        dialog.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            WindowCompat.getInsetsController(window, window.decorView).apply {
                isAppearanceLightStatusBars = true
                isAppearanceLightNavigationBars = true
            }
        }
        return dialog
    }

    private fun onActionSelected(content: CelebrationContent, animate: Boolean, action: String) {
        // Every action is published first, with the item selected at that moment, before any
        // dismissal.
        parentFragmentManager.setFragmentResult(RESULT, Bundle().apply {
            putString(EVENT, action)
            putString(ITEM, content.items[selectedIndex].id)
        })
        if (action == "close") {
            val target = (activity as? LandingHost)?.celebrationLanding(content.items[selectedIndex].id)
            // For close, with animation on and a landing view from the host, dismissal waits until
            // landOn calls dismissFromLanding. If landOn returns false or any of these is missing,
            // the dialog closes at once.
            if (animate && target != null && stageView?.landOn(target, ::dismissFromLanding) == true) return
        }
        dismissAllowingStateLoss()
    }

    private fun dismissFromLanding() {
        dismissAllowingStateLoss()
    }

    private fun publishVisible(id: String) {
        parentFragmentManager.setFragmentResult(RESULT, Bundle().apply {
            putString(EVENT, VISIBLE)
            putString(ITEM, id)
        })
    }

    override fun onDestroyView() {
        stageView = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(K_SELECTION, selectedIndex)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        // Insets are requested again on start so the stage gets them after the window is resized
        // to full screen.
        stageView?.let(ViewCompat::requestApplyInsets)
        val args = requireArguments()
        val userId = args.getLong(K_USER)
        // A user id of 0, stored when show got no account, skips the check.
        if (userId > 0 && !HonorAccount(userId, args.getLong(K_SESSION)).isCurrent) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * The activity implements this to give the view the closing animation lands on for an item id;
     * returning null skips the animation.
     */
    interface LandingHost { fun celebrationLanding(id: String): View? }

    companion object {
        private const val K_CONTENT = "content"
        private const val K_SELECTION = "selection"
        private const val K_ANIMATE = "animate"
        private const val K_USER = "user"
        private const val K_SESSION = "session"
        const val TAG = "honor.celebration"
        const val RESULT = "honor.celebration.result"
        const val EVENT = "event"
        const val VISIBLE = "visible"
        const val ITEM = "item"

        fun show(
            host: FragmentActivity,
            content: CelebrationContent,
            selectedIndex: Int = 0,
            animate: Boolean = true,
            account: HonorAccount? = null,
        ): Boolean {
            val manager = host.supportFragmentManager
            // Returns false without showing when there are no items, the host is finishing or
            // destroyed, the state is already saved, a dialog under TAG is already present, or the
            // given account is not current.
            if (content.items.isEmpty() || host.isFinishing || host.isDestroyed ||
                manager.isStateSaved || manager.findFragmentByTag(TAG) != null ||
                account?.isCurrent == false) return false
            CelebrationDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(K_CONTENT, content)
                    putInt(K_SELECTION, selectedIndex)
                    putBoolean(K_ANIMATE, animate)
                    putLong(K_USER, account?.userId ?: 0L)
                    putLong(K_SESSION, account?.session ?: 0L)
                }
            }.showNow(manager, TAG)
            return true
        }
    }
}
