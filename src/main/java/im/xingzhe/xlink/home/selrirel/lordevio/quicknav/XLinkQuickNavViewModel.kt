/*
 * Runs a quick-navigation screen through its phases: pick a destination, plan a route package,
 * preview it, send it to a device, then close the page. The screen reads uiState and collects
 * effects, which carry one-time toasts and close requests. planRoute and sendToDevice each start a
 * lazy coroutine and store it in planJob or sendJob. A job applies its result only while it is
 * still the stored job, so cancelling or restarting drops stale results. sendToDevice needs a
 * routePackage, and only a successful planRoute sets one.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import im.xingzhe.R
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class XLinkQuickNavViewModel(
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /** 目标设备地址，来自跳转参数。 */
    private val deviceAddress: String = savedStateHandle["EXTRA_DEVICE_ADDRESS"] ?: ""
    private val repository = QuickNavRepository()

    private val _uiState = MutableStateFlow(QuickNavUiState())
    /**
     * Exposes the mutable flow through a read-only type, so all writes go through _uiState.update.
     */
    val uiState: StateFlow<QuickNavUiState> = _uiState

    /**
     * 一次性副作用，通过 send 投递：缓冲区满时挂起等待，而不是丢弃事件。
     */
    private val _effects = Channel<QuickNavEvent>(Channel.BUFFERED)
    val effects: Flow<QuickNavEvent> = _effects.receiveAsFlow()

    /**
     * Each running job compares itself by identity with these fields to tell whether it is still
     * the current one.
     */
    private var planJob: Job? = null
    private var sendJob: Job? = null

    /**
     * Does not cancel a running plan, which keeps the start point it captured when it began.
     */
    fun setStart(point: QuickNavPoint) {
        _uiState.update { it.copy(start = point) }
    }

    fun selectDestination(point: QuickNavPoint) {
        // Cancelling first stops a running plan or send from later writing a package for the old
        // destination.
        cancelActiveWork()
        _uiState.update {
            it.copy(
                phase = QuickNavPhase.DESTINATION_SELECTED,
                destination = point,
                routePackage = null,
                progress = 0,
            )
        }
    }

    fun clearDestination() {
        cancelActiveWork()
        _uiState.update {
            it.copy(
                phase = QuickNavPhase.SELECT_DESTINATION,
                destination = null,
                routePackage = null,
                progress = 0,
            )
        }
    }

    /** 回到起/终点确认界面并清掉已生成的路线包。 */
    fun backToDestination() {
        cancelActiveWork()
        _uiState.update {
            it.copy(
                phase = if (it.destination == null) QuickNavPhase.SELECT_DESTINATION else QuickNavPhase.DESTINATION_SELECTED,
                routePackage = null,
                progress = 0,
            )
        }
    }

    /**
     * 取消发送任务；若仍处于发送阶段则退回预览，随后投递完成事件关闭页面。
     */
    fun cancelSendingAndClose() {
        sendJob?.cancel()
        sendJob = null
        _uiState.update {
            if (it.phase == QuickNavPhase.SENDING) {
                it.copy(phase = QuickNavPhase.PREVIEW, progress = 0)
            } else {
                it
            }
        }
        // Sent from a new coroutine because send suspends when the buffer is full. The close event
        // goes out whatever the phase was.
        viewModelScope.launch { _effects.send(QuickNavEvent.ClosePage) }
    }

    /**
     * 规划从起点到终点的路线：取消进行中的规划，结果只在本任务仍是当前规划任务时写入状态。
     */
    fun planRoute(context: Context) {
        val state = _uiState.value
        val start = state.start
        val destination = state.destination
        // Returns before any state change, so the phase and any running job stay as they were.
        if (start == null || destination == null) {
            viewModelScope.launch {
                _effects.send(QuickNavEvent.Toast(context.getString(R.string.map_nav_plan_first)))
            }
            return
        }
        // Checked before planJob is cancelled, so a rejected request leaves an existing plan
        // running.
        if (PreviewDistanceLimit.isOverPreviewLimit(start, destination)) {
            viewModelScope.launch {
                _effects.send(
                    QuickNavEvent.Toast(
                        context.getString(R.string.quick_nav_route_too_long_for_preview)
                    )
                )
            }
            return
        }
        planJob?.cancel()
        _uiState.update { it.copy(phase = QuickNavPhase.PLANNING, progress = 0) }
        lateinit var currentJob: Job
        // A lazy start lets planJob be assigned before the body runs, so the identity checks
        // inside cannot see the previous job.
        currentJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            val appContext = context.applicationContext
            val request = InstantNaviRequest(
                startLon = start.earthLon,
                startLat = start.earthLat,
                endLon = destination.earthLon,
                endLat = destination.earthLat,
                title = destination.name,
                sportMode = QuickNavSportMode.BIKE,
            )
            // 进度上报限制在 0..100。
            val result = repository.downloadInstantRoute(appContext, request) { progress ->
                _uiState.update { it.copy(progress = progress.coerceIn(0, 100)) }
            }
            // Drops the result if a newer planRoute or cancelActiveWork has replaced this job.
            if (planJob !== currentJob) return@launch
            when (result) {
                is QuickNavResult.Failure -> {
                    _uiState.update {
                        it.copy(phase = QuickNavPhase.DESTINATION_SELECTED, routePackage = null, progress = 0)
                    }
                    _effects.send(QuickNavEvent.Toast(result.message))
                }
                is QuickNavResult.Success -> {
                    // 延迟期间用户可能已返回或重新规划出新包，因此需重新校验当前阶段与 routePackage，
                    // 避免把已无效的旧包升级为 Preview。
                    _uiState.update {
                        it.copy(phase = QuickNavPhase.PLAN_SUCCESS, routePackage = result.value, progress = 100)
                    }
                    // Keeps PLAN_SUCCESS on screen for 800 ms before moving to PREVIEW.
                    delay(800L)
                    if (planJob !== currentJob) return@launch
                    _uiState.update { current ->
                        if (current.phase == QuickNavPhase.PLAN_SUCCESS &&
                            current.routePackage?.roFile?.absolutePath == result.value.roFile.absolutePath
                        ) {
                            current.copy(phase = QuickNavPhase.PREVIEW)
                        } else {
                            current
                        }
                    }
                }
            }
            // Clears the field only if it still holds this job, so a newer plan stays tracked.
            if (planJob === currentJob) {
                planJob = null
            }
        }
        planJob = currentJob
        currentJob.start()
    }

    fun sendToDevice(context: Context) {
        // The package is captured now, so later state changes do not change which file is sent.
        val pkg = _uiState.value.routePackage
        if (pkg == null) {
            viewModelScope.launch {
                _effects.send(QuickNavEvent.Toast(context.getString(R.string.map_nav_plan_first)))
            }
            return
        }
        // The previous send is cancelled after this, and its identity checks then fail, so it
        // cannot overwrite this phase or progress.
        _uiState.update { it.copy(phase = QuickNavPhase.SENDING, progress = 0) }
        sendJob?.cancel()
        lateinit var currentJob: Job
        currentJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            val appContext = context.applicationContext
            val result = repository.sendToDevice(appContext, deviceAddress, pkg.roFile) { progress ->
                // 只有当前发送任务的进度可以更新状态。
                if (sendJob === currentJob) {
                    _uiState.update { it.copy(progress = progress.coerceIn(0, 100)) }
                }
            }
            if (sendJob !== currentJob) return@launch
            // Cleared before the result is handled, so later cancel calls no longer reach this job
            // during the delay.
            sendJob = null
            when (result) {
                is QuickNavResult.Failure -> {
                    _uiState.update { it.copy(phase = QuickNavPhase.PREVIEW, progress = 0) }
                    _effects.send(QuickNavEvent.Toast(result.message))
                }
                is QuickNavResult.Success -> {
                    // 短暂显示已发送状态，仍处于 SENT 时再投递完成事件。
                    _uiState.update { it.copy(phase = QuickNavPhase.SENT, progress = 100) }
                    delay(800L)
                    // If the user moved to another phase during the delay, for example by choosing
                    // a new destination, the page is not closed.
                    if (_uiState.value.phase == QuickNavPhase.SENT) {
                        _effects.send(QuickNavEvent.ClosePage)
                    }
                }
            }
        }
        sendJob = currentJob
        currentJob.start()
    }

    /**
     * Nulls both fields as well as cancelling them, so the identity checks in any job still
     * running fail.
     */
    private fun cancelActiveWork() {
        planJob?.cancel()
        planJob = null
        sendJob?.cancel()
        sendJob = null
    }
}
