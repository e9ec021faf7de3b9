/*
 * Base ViewModel that gives subclasses coroutine launchers for network work and reports the
 * results to the UI as one-shot events. execute and executeOnlyResult post a show-loading action
 * and then launch on viewModelScope through executeMain. They hand the work to handleException,
 * which runs the block on the IO dispatcher and passes any failure to an error callback after
 * converting it with ApiHelper. handleException runs complete, which posts hide-loading, on
 * success, on cancellation and after error handling. RxJava subscriptions kept in the list are
 * unsubscribed in onCleared.
 */
package im.xingzhe.mvvm.base.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.net.retrofit.GenericResponse
import im.xingzhe.net.retrofit.exception.NetworkExceptionHandler
import im.xingzhe.net.retrofit.exception.ResponseException
import im.xingzhe.net.utils.ApiHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import rx.Subscription

abstract class BaseViewModel : ViewModel() {
    // RxJava 订阅，在 onCleared 时取消
    private val subscriptions = java.util.ArrayList<Subscription>()

    //通用tips
    val tipsMutableLiveData = SingleLiveEvent<TipAction>()

    // 通用事件
    val actionLiveData = SingleLiveEvent<ContextAction>()

    fun execute(
        block: suspend CoroutineScope.() -> Unit,
        errorGenericResponseCallBack: ((errorCode: Int?, msg: String) -> Unit)? = null,
        complete: suspend CoroutineScope.() -> Unit = {},
        error: suspend CoroutineScope.(ResponseException) -> Unit = {
            it.printStackTrace()
            it.getGenericResponse<Any>()?.apply {
                // The default error handler prefers the message parsed from the response body. A
                // parsed body posts its msg as a tip, or passes (code, msg) to
                // errorGenericResponseCallBack when one is given.
                if (errorGenericResponseCallBack == null) {
                    tipsMutableLiveData.postValue(TipAction(msg, false))
                } else {
                    errorGenericResponseCallBack(code, msg)
                }
            } ?: run {
                // With no parsable body, the code comes from the exception chain, so a bare
                // HttpException 401 gives (401, handled message). When no HTTP code is found, the
                // code is -1.
                val errorCode = getHttpCodeFromThrowable(it) ?: -1
                val msg = NetworkExceptionHandler.handleException(it)
                if (errorGenericResponseCallBack == null) {
                    tipsMutableLiveData.postValue(TipAction(msg, isLogin = false))
                } else {
                    errorGenericResponseCallBack(errorCode, msg)
                }
            }
        },
        showLoading: Boolean = true
    ): Job {
        // Hide-loading is posted in complete whether or not show-loading was posted here. With
        // showLoading false, the UI still receives a hide action.
        if (showLoading) {
            actionLiveData.postValue(
                ContextAction(
                    ContextAction.ACTION_SHOW_LOADING
                )
            )
        }
        return executeMain {
            handleException(
                {
                    // Only the block moves to the IO dispatcher. error and complete run on
                    // viewModelScope's main dispatcher.
                    withContext(Dispatchers.IO) {
                        block()
                    }
                }, error
            ) {
                actionLiveData.postValue(
                    ContextAction(ContextAction.ACTION_HIDE_LOADING)
                )
                complete()
            }
        }
    }

    // The trailing-lambda form, execute { ... }: default error handling, with loading.
    fun execute(block: suspend CoroutineScope.() -> Unit): Job = execute(block, showLoading = true)

    /**
     * Returns a cold flow that emits exactly one value. block runs only when the flow is
     * collected, with no loading events and no error handling.
     */
    fun <T> executeFlow(block: suspend () -> T): Flow<T> {
        return flow {
            emit(block())
        }
    }

    /**
     * Does no loading and no error handling, so an exception from block fails the launched job.
     */
    fun executeIO(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch {
            withContext(Dispatchers.IO) {
                block()
            }
        }
    }


    fun executeMain(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch(block = block)
    }


    /**
     * 直接返回结果 默认取info.data对象给业务层
     * @param block
     * @param success
     * @param complete
     * @param error
     * @return
     */
    fun <T> executeOnlyResult(
        block: suspend CoroutineScope.() -> GenericResponse<T>,
        success: (T?) -> Unit,
        errorGenericResponseCallBack: ((errorCode: Int?, msg: String) -> Unit)? = null,
        complete: () -> Unit = {},
        error: (ResponseException) -> Unit = {
            it.printStackTrace()
            it.getGenericResponse<Any>()?.apply {
                if (errorGenericResponseCallBack == null) {
                    tipsMutableLiveData.postValue(TipAction(msg, false))
                } else {
                    errorGenericResponseCallBack(code, msg)
                }
            } ?: run {
                val errorCode = getHttpCodeFromThrowable(it) ?: -1
                val msg = NetworkExceptionHandler.handleException(it)
                if (errorGenericResponseCallBack == null) {
                    tipsMutableLiveData.postValue(TipAction(msg, isLogin = false))
                } else {
                    errorGenericResponseCallBack(errorCode, msg)
                }
            }
        },
        showLoading: Boolean = true,
    ): Job {
        if (showLoading) {
            actionLiveData.postValue(
                ContextAction(
                    ContextAction.ACTION_SHOW_LOADING
                )
            )
        }
        return executeMain {
            handleException(
                {
                    // Unwraps the GenericResponse on IO. A non-success response becomes an
                    // Exception carrying the server msg, or the generic failure string when msg is
                    // null. That exception reaches error through the same conversion path as
                    // network failures.
                    val info = withContext(Dispatchers.IO) {
                        block().let {
                            if (it.isSuccess) {
                                it.data
                            } else {
                                throw Exception(
                                    it.msg
                                        ?: App.getContext().getString(R.string.network_request_failed)
                                )
                            }
                        }
                    }
                    // success receives data, which may be null, on the main dispatcher after
                    // withContext returns.
                    success(info)
                }, {
                    error(it)
                }
            ) {
                actionLiveData.postValue(
                    ContextAction(ContextAction.ACTION_HIDE_LOADING)
                )
                complete()
            }
        }
    }

    fun executeWithErrorCallBack(
        block: suspend CoroutineScope.() -> Unit,
        errorHandler: suspend CoroutineScope.() -> Unit,
        showLoading: Boolean = true
    ): Job {
        // Replaces the default error handler, so no errorGenericResponseCallBack is used. A tip is
        // posted first, then errorHandler runs.
        return execute(block, error = {
            handleBaseViewModelError(it)
            errorHandler()
        }, showLoading = showLoading)
    }


    /**
     * 从异常链中提取 HTTP 状态码
     * 
     * ResponseException 是自定义异常，它内部持有 Retrofit Response 对象，
     * 可以直接获取到 HTTP 状态码（如 401、403 等）
     */
    internal fun getHttpCodeFromThrowable(throwable: Throwable?): Int? {
        // 直接尝试从 ResponseException 获取 HTTP 状态码
        val responseException = throwable as? ResponseException
        // A code held by the ResponseException's own response wins over anything found in the
        // cause chain.
        responseException?.response?.code()?.let { return it }
        
        // 遍历异常链（最多遍历 6 层）寻找 HttpException 类型的异常，
        // 这些异常中包含 HTTP 状态码（如 401, 403 等）
        var currentThrowable = throwable
        var depth = 0
        // Checks the throwable itself plus at most five causes. For example, an HttpException
        // wrapped twice is found when depth is 2.
        while (currentThrowable != null && depth < 6) {
            if (currentThrowable is HttpException) {
                return (currentThrowable as HttpException).code()
            }
            currentThrowable = currentThrowable.cause
            depth++
        }
        
        return null
    }

    /**
     * Failures while building the tip are caught here, so the caller's errorHandler still runs
     * afterwards.
     */
    private suspend fun handleBaseViewModelError(error: ResponseException) {
        try {
            error.printStackTrace()
            error.getGenericResponse<Any>()?.apply {
                tipsMutableLiveData.postValue(
                    TipAction(
                        msg,
                        isLogin = false
                    )
                )
            } ?: run {
                // 获取HTTP状态码（遍历异常链查找）
                val errorCode = getHttpCodeFromThrowable(error)
                val msg = NetworkExceptionHandler.handleException(error)
                
                tipsMutableLiveData.postValue(TipAction(msg, isLogin = false))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Each stored subscription is cancelled when the ViewModel is cleared.
        subscriptions.forEach {
            it?.unsubscribe()
        }
    }

    private suspend fun handleException(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(ResponseException) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        // coroutineScope waits for children launched inside block, so complete runs only after
        // they finish or fail.
        coroutineScope {
            try {
                block()
            } catch (e: CancellationException) {
                // 用于处理协程被取消的逻辑
                Log.d("BaseViewModel", "Coroutine was cancelled: ${e.message}")
                // complete runs before the rethrow so hide-loading is still posted, and the
                // rethrow keeps cancellation propagating.
                complete() // 协程被取消时，标记执行完毕
                throw e
            } catch (e: Throwable) {
                try {
                    // ApiHelper turns any throwable into a ResponseException before the error
                    // callback sees it.
                    error(ApiHelper.checkResponseAndThrow(e))
                } catch (throwable: Throwable) {
                    // 错误处理过程中出现异常时，先执行 complete 再抛出
                    complete()
                    // If the error callback itself throws, complete still runs before that
                    // throwable escapes the launched coroutine.
                    throw throwable
                }
                complete()
                // Returns early so complete is not called a second time by the success path below.
                return@coroutineScope
            }
            complete() // 协程成功后，标记执行完毕
        }
    }
}
