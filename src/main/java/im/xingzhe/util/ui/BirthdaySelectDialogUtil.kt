/*
 * Shows a date picker preset to a birth timestamp given in seconds, or to today when the timestamp
 * is 0. It reports the picked date back in seconds.
 */
package im.xingzhe.util.ui

import android.app.DatePickerDialog
import android.content.Context
import java.util.Calendar

class BirthdaySelectDialogUtil {

    companion object {
        fun showBirthDialog(
            context: Context, birthTime: Long,
            selectCallBack: (Long) -> Unit = {}
        ) {
            val calendar = Calendar.getInstance()
            if (birthTime == 0L) {
                calendar.timeInMillis = System.currentTimeMillis()
            } else {
                calendar.timeInMillis = birthTime * 1000
            }
            DatePickerDialog(
                context,
                { view, year, month, dayOfMonth ->
                    calendar[Calendar.YEAR] = year
                    calendar[Calendar.MONTH] = month
                    calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    // 时间戳为秒
                    val millis = calendar.timeInMillis / 1000
                    // The time of day is kept from the starting calendar, so picking the same date
                    // again yields the same seconds and the callback is skipped. With birthTime 0,
                    // any pick fires the callback.
                    if (birthTime != millis) {
                        selectCallBack.invoke(millis)
                    }

                },
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            ).show()
        }
    }
}
