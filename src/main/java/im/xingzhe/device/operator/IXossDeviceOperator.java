/*
 * Contract for a device operator tied to a BaseViewModel subtype: attach and detach hooks, list
 * and auto sync triggers, idle and address checks, and an Integer status delivered through a
 * callback.
 */
package im.xingzhe.device.operator;

import kotlin.jvm.functions.Function1;

import im.xingzhe.mvvm.base.viewmodel.BaseViewModel;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public interface IXossDeviceOperator<T extends BaseViewModel> {

    void onAttach();

    void onSyncList();

    boolean isDeviceFree();

    boolean isTarget(@NotNull String address);

    @NotNull
    T getViewModel();

    void onAutoSync();

    void getDeviceStatus(@NotNull Function1<? super Integer, Unit> callback);

    void onDetach();

}
