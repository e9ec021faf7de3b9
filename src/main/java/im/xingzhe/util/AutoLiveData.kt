package im.xingzhe.util

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Live data that may be posted from any thread: on the main thread the value is set at once (so
 * reading it right after gives the new value), elsewhere it is posted to the main thread.
 */
class AutoLiveData<T> : MutableLiveData<T>() {

    override fun postValue(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value)
        } else {
            super.postValue(value)
        }
    }
}
