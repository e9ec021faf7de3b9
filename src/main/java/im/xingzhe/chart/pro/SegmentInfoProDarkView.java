/*
 * Dark version of SegmentInfoProView that only swaps the inflated layout. The parent's initView
 * calls getLayoutId during construction, so this override decides which layout is used. That
 * layout must contain the same six view ids, or the parent's lookups return null.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;

public class SegmentInfoProDarkView extends SegmentInfoProView {
    public SegmentInfoProDarkView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_share_pro_segment_info_dark;
    }

    public SegmentInfoProDarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentInfoProDarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SegmentInfoProDarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
