/*
 * Routes taps on twelve rows of dialog_workout_detail_more to the current WorkoutActionListener.
 * The constructor pulls the rows out of the mapBindings array and creates twelve ViewClickCallback
 * objects, each built with this binding and a source id. It then calls invalidateAll, which sets
 * flag 0x2. The first executeBindings sees that flag and installs each callback as the
 * OnClickListener of its row. _internalCallbackOnClick, the ClickCallbackListener method those
 * callbacks are built around, switches on the source id, reads mActionHandler at that moment and
 * calls the matching listener method. Because the handler is looked up late, setActionHandler
 * never has to reinstall listeners.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class DialogWorkoutDetailMoreBindingImpl extends DialogWorkoutDetailMoreBinding
        implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Only the hide row's image and text are listed by id, at slots 13 and 14. The other thirteen
     * views fill slots 0 to 12 of the same array, so 15 slots are requested in total.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_hide_workout, 13);
        sViewsWithIds.put(R.id.txt_hide_workout, 14);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * These share rows have no public field in the base class. They are kept here only so that
     * executeBindings can give them click listeners.
     */
    @NonNull
    private final android.widget.LinearLayout shareWeChatLayout;
    @NonNull
    private final android.widget.LinearLayout copyLinkLayout;
    @NonNull
    private final android.widget.LinearLayout shareWebLayout;
    @NonNull
    private final android.widget.LinearLayout shareWeChatCircleLayout;
    @NonNull
    private final android.widget.LinearLayout shareQqLayout;
    @NonNull
    private final android.widget.LinearLayout shareImageLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    /**
     * The number in each callback's name is the source id it carries. That id equals the slot of
     * the row it is installed on; for example, mCallback7 goes to editLayout (slot 7), and case 7
     * calls clickEdit.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public DialogWorkoutDetailMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one more than the highest slot used, which is 14 for the hide text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private DialogWorkoutDetailMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor: slot 13 is the image, 7 edit, 9 export FIT, 5
        // export GPX, 10 hide, 4 merge, 8 turn-to-Lordevio and 14 the text. Keep this in step with
        // the callback ids, which follow the same slot numbers.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[14]
            );
        // Clears the tags on the public rows after their slots have been read; the image and text
        // found by id keep their tags.
        this.editLayout.setTag(null);
        this.exportFitLayout.setTag(null);
        this.exportGpxLayout.setTag(null);
        this.hideWorkoutLayout.setTag(null);
        this.mergeLayout.setTag(null);
        this.turnToLordevioLayout.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.shareWeChatLayout = (android.widget.LinearLayout) bindings[1];
        this.shareWeChatLayout.setTag(null);
        this.copyLinkLayout = (android.widget.LinearLayout) bindings[11];
        this.copyLinkLayout.setTag(null);
        this.shareWebLayout = (android.widget.LinearLayout) bindings[12];
        this.shareWebLayout.setTag(null);
        this.shareWeChatCircleLayout = (android.widget.LinearLayout) bindings[2];
        this.shareWeChatCircleLayout.setTag(null);
        this.shareQqLayout = (android.widget.LinearLayout) bindings[3];
        this.shareQqLayout.setTag(null);
        this.shareImageLayout = (android.widget.LinearLayout) bindings[6];
        this.shareImageLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 10);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback11 = new im.xingzhe.generated.callback.ViewClickCallback(this, 11);
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 9);
        mCallback12 = new im.xingzhe.generated.callback.ViewClickCallback(this, 12);
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        // invalidateAll sets 0x2, so the first executeBindings installs every listener even though
        // no handler is set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 instead of OR-ing it in also drops any pending 0x1. That loses
                // nothing, because executeBindings has no work tied to 0x1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while either bit is set. This includes 0x1 alone after
            // setActionHandler, even though executeBindings only clears that bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the variable id of actionHandler, the same id sent to notifyPropertyChanged. Any
        // other id changes nothing and returns false, and a value that is not a
        // WorkoutActionListener makes the cast throw ClassCastException.
        if (2 == variableId) {
            setActionHandler((im.xingzhe.activity.workout.widget.WorkoutActionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActionHandler(@Nullable im.xingzhe.activity.workout.widget.WorkoutActionListener ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            // Sets only bit 0x1. The installed listeners look the handler up at tap time, so no
            // view needs updating.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 2, then schedules a rebind, which will clear bit 0x1.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a change made while the views
            // update sets new bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x2 installs listeners. After construction the flags are 0x2 and 0x2 & 0x2 is
        // nonzero, so this block runs. After setActionHandler alone they are 0x1 and 0x1 & 0x2 is
        // 0, so the block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {

            // Each row receives the callback whose id equals its slot, and that id selects the
            // listener method when the row is tapped.
            this.editLayout.setOnClickListener(mCallback7);
            this.exportFitLayout.setOnClickListener(mCallback9);
            this.exportGpxLayout.setOnClickListener(mCallback5);
            this.hideWorkoutLayout.setOnClickListener(mCallback10);
            this.mergeLayout.setOnClickListener(mCallback4);
            this.turnToLordevioLayout.setOnClickListener(mCallback8);
            this.shareWeChatLayout.setOnClickListener(mCallback1);
            this.copyLinkLayout.setOnClickListener(mCallback11);
            this.shareWebLayout.setOnClickListener(mCallback12);
            this.shareWeChatCircleLayout.setOnClickListener(mCallback2);
            this.shareQqLayout.setOnClickListener(mCallback3);
            this.shareImageLayout.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Every case copies mActionHandler into a local variable, so the null check and the call
        // use the same reference even if setActionHandler runs between them. With no handler the
        // tap is ignored, and an id outside 1 to 12 matches no case and does nothing.
        switch(sourceId) {
            // Id 6 belongs to shareImageLayout.
            case 6: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickShareImage();
                }
                break;
            }
            // Id 10 belongs to hideWorkoutLayout.
            case 10: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickHide();
                }
                break;
            }
            // Id 8 belongs to turnToLordevioLayout.
            case 8: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickTurnToLordevio();
                }
                break;
            }
            // Id 4 belongs to mergeLayout.
            case 4: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickMerge();
                }
                break;
            }
            // Id 2 belongs to shareWeChatCircleLayout.
            case 2: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.shareToWeChatCircle();
                }
                break;
            }
            // Id 11 belongs to copyLinkLayout.
            case 11: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickCopyLink();
                }
                break;
            }
            // Id 5 belongs to exportGpxLayout.
            case 5: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickExportGpx();
                }
                break;
            }
            // Id 7 belongs to editLayout.
            case 7: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickEdit();
                }
                break;
            }
            // Id 1 belongs to shareWeChatLayout.
            case 1: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.shareToWeChat();
                }
                break;
            }
            // Id 9 belongs to exportFitLayout.
            case 9: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickExportFit();
                }
                break;
            }
            // Id 12 belongs to shareWebLayout.
            case 12: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.clickShareWeb();
                }
                break;
            }
            // Id 3 belongs to shareQqLayout.
            case 3: {
                // localize variables for thread safety
                // actionHandler
                im.xingzhe.activity.workout.widget.WorkoutActionListener actionHandler = mActionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {


                    actionHandler.shareToQQ();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
