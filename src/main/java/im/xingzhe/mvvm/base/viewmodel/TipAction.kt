package im.xingzhe.mvvm.base.viewmodel

/**
 * A tip that a view model posts for its screen to show (BaseViewModel.tipsMutableLiveData): the
 * message, and whether it reports a success (screens pass it on to snack(msg, isSuccess)).
 */
class TipAction(val msg: String?, val isSuccess: Boolean = false, val isLogin: Boolean = false)
