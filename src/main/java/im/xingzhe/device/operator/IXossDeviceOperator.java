package im.xingzhe.device.operator;

import kotlin.jvm.functions.Function1;

import im.xingzhe.mvvm.base.viewmodel.BaseViewModel;

import kotlin.Unit;

import annotations2.NotNull2;

/**
 * Drives one device for a screen whose view model is T.
 */
public interface IXossDeviceOperator<T extends BaseViewModel> {

    void onAttach();

    void onSyncList();

    boolean isDeviceFree();

    /**
     * True when this operator handles the device at the given address.
     */
    boolean isTarget(@NotNull2 String address);

    @NotNull2
    T getViewModel();

    void onAutoSync();

    /**
     * The status comes back as an Integer through the callback, not as a return value.
     */
    void getDeviceStatus(@NotNull2 Function1<? super Integer, Unit> callback);

    void onDetach();

}
