/*
 * Bottom panel that shows one map point's title, description and images, and moves between hidden,
 * collapsed and expanded states by animating translationY. show() is the entry point. A new point
 * reloads the content and remeasures the collapsed height, while the same point again toggles
 * between collapsed and expanded; the drag handle's click calls show() with the current point to
 * get that toggle. Touches expand the layout at once, follow the finger, and on release snap to
 * the nearer state. The state field, the two measured heights and the current translation are
 * shared by all these paths.
 */
package im.xingzhe.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.model.data.IBasePOI;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.image.GlideImageLoader;

/**
 * Use for marker popmenu info, have three state.
 */
public class MarkerInfoView extends LinearLayout{

	/**
	 * Small state, shows the basic info.
	 */
	public static final int STATE_SMALL = 1;
	
	/**
	 * Expand state, show more info.
	 */
	public static final int STATE_BIG = 2;
	
	/**
	 * Hide state.
	 */
	public static final int STATE_HIDE = 3;
	
	/**
	 * Current state; it starts hidden, so the first show() slides the panel in. Only switchState
	 * assigns it.
	 */
	private int state = STATE_HIDE;
	
	/**
	 * Used to inflate the layout, create the thumbnail views and start the photo viewer.
	 */
	private Context context;
	
	/**
	 * Bottom drag view.
	 */
	private ImageView mDragView;
	
	/**
	 * Both heights come from measuring, not from layout. smallStateHeight is measured for each new
	 * point shown while the details are closed, and bigStateHeight each time the details open.
	 */
	private float smallStateHeight;
	private float bigStateHeight;
	
	/**
	 * Store touch position y.
	 */
	private float lastTouchY;
	
	private TextView titleView;
	private TextView descriptionView;
	private TextView addressView;
	private LinearLayout imageContainer;
	/**
	 * Image URLs of the point shown now, or null when it has none; the click listeners read this
	 * field when clicked, not when created, so they use the current point's list.
	 */
	private String[] imageArray;
	
	private LinearLayout detailContainer;
	
	/**
	 * Last point passed to show(); equals() against it decides whether show() reloads the content
	 * or toggles the state.
	 */
	private IBasePOI infoPoint;
	
	/**
	 * Construct function.
	 * 
	 * @param context
	 * @param attrs
	 */
	public MarkerInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * Construct function.
	 * 
	 * @param context
	 */
	public MarkerInfoView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	/**
	 * Inflates the layout into this view itself, then caches its children; every constructor runs
	 * it, so the children exist before any show().
	 */
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context); 
		View view = inflater.inflate(R.layout.view_marker_info, this); 
		bindView(view);
	}
	
	/**
	 * Looks up the child views by id and wires the drag handle's click to onDragClick; initView
	 * calls it again with this view, which finds the same children and sets the listener again.
	 */
	private void bindView(View view) {
		titleView = (TextView) view.findViewById(R.id.titleView);
		descriptionView = (TextView) view.findViewById(R.id.descriptionView);
		imageContainer = (LinearLayout) view.findViewById(R.id.imageContainer);
		addressView = (TextView) view.findViewById(R.id.addressView);
		detailContainer = (LinearLayout) view.findViewById(R.id.detailContainer);
		
		mDragView = (ImageView) view.findViewById(R.id.dragView);
		mDragView.setOnClickListener(v->onDragClick());
	}
	
	/**
	 * Fills the title, description and image strip for one point; an empty description clears the
	 * text and removes the view from layout.
	 */
	private void initView(IBasePOI info) {
		titleView.setText(info.getTitle());
		
		String description = info.getContent();
		if(!TextUtils.isEmpty(description)) {
			descriptionView.setText(description); 
			descriptionView.setVisibility(VISIBLE);
		} else {
			descriptionView.setText("");
			descriptionView.setVisibility(GONE);
		}
		
		if(!TextUtils.isEmpty(info.getImage())) {
			// The image field holds URLs separated by ';', so "a.jpg;b.jpg" gives two 100dp
			// thumbnails tagged 0 and 1.
			imageArray = info.getImage().split(";");
		} else {
			imageArray = null;
		}
		// Old thumbnails are removed before the new point's are added, so the strip never mixes
		// two points.
		imageContainer.removeAllViews();
		if(imageArray != null && imageArray.length > 0) {
			for(int i = 0; i < imageArray.length; i++) {
				String imageUrl = imageArray[i];
				ImageView imageView = new ImageView(context);
				// The tag keeps the thumbnail's position; it is sent to the photo viewer as
				// cur_index along with the full URL array.
				imageView.setTag(i);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(imageArray != null && imageArray.length > 0) {
							Intent intent = new Intent(context, PhotoViewerActivity.class);
							intent.putExtra("cur_index", ((Integer) v.getTag()).intValue());
							intent.putExtra("photo_url_array", imageArray);
							context.startActivity(intent);
						}
					}
				});
				imageContainer.addView(imageView, new LinearLayout.LayoutParams(DensityUtils.dp2px(100f), DensityUtils.dp2px(100f)));

				// Each URL goes through appendImagePath before loading, and the default icon
				// serves as both the placeholder and the error image.
				String imageDownloadUrl = GlideImageLoader.Companion.appendImagePath(imageUrl, 13);
				
				GlideImageLoader.Companion.loadImage(imageView.getContext(), imageDownloadUrl, imageView, R.drawable.xingzhe_default_icon, R.drawable.xingzhe_default_icon);
			}
			imageContainer.setVisibility(VISIBLE);
		} else {
			imageContainer.setVisibility(GONE);
		}
		bindView(this);
	}
	
	/**
	 * Re-shows the current point, which show() turns into a toggle: collapsed becomes expanded,
	 * and expanded or hidden becomes collapsed. Before the first point it does nothing, since
	 * show() returns on null.
	 */
	private void onDragClick() {
		show(infoPoint);
	}
	
	/**
	 * Switch to new state.
	 * 
	 * @param state
	 */
	private void switchState(int state) {
		// Starts the animation for the target state, then records it; the order matters because
		// changeToSmall reads the old state to tell sliding in from hidden apart from collapsing
		// from expanded. Any value other than small or big hides by sliding down by
		// smallStateHeight.
		AppLog.debugMessage("switchState, this.state = " + this.state + ", state = " + state);
		switch(state) {
		case STATE_SMALL:
			changeToSmall();
			break;
			
		case STATE_BIG:
			changeToBig();
			break;
			
		default:
			changeToHide(smallStateHeight);
				break;
		}
		this.state = state;
	}
	
	/**
	 * From hidden, slides up from smallStateHeight below its place to 0 over 200 ms. Otherwise it
	 * slides from the current offset to bigStateHeight - smallStateHeight, the offset showMoreInfo
	 * gives the expanded layout; with small 200 and big 500 it stops at 300. After that,
	 * hideMoreInfo swaps back to the collapsed layout at offset 0.
	 */
	private void changeToSmall() {
		if(this.state == STATE_HIDE) {
			float startPosision = smallStateHeight;
			float stopPosision = 0;
			AppLog.debugMessage("changeToSmall 1, startPosision = " + startPosision + ", stopPosision = " + stopPosision);
			ObjectAnimator mAnimator = ObjectAnimator.ofFloat(this, "translationY",  startPosision, stopPosision);
			mAnimator.setDuration(200);
			mAnimator.setInterpolator(new DecelerateInterpolator());
			mAnimator.start();
		} else {
			float startPosision = getTranslationY();
			float stopPosision = bigStateHeight - smallStateHeight;
			AppLog.debugMessage("changeToSmall 2, startPosision = " + startPosision + ", stopPosision = " + stopPosision);
			ObjectAnimator mAnimator = ObjectAnimator.ofFloat(this, "translationY",  startPosision, stopPosision);
			mAnimator.setDuration(200);
			mAnimator.setInterpolator(new DecelerateInterpolator());
			mAnimator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Collapsing waits for the slide to end, so the details stay laid out while
					// they move.
					hideMoreInfo();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			mAnimator.start();
		}
	}
	
	/**
	 * Slides from the current offset back to 0, where the expanded layout sits in place, and
	 * points the handle icon down once the slide ends.
	 */
	private void changeToBig() {
		float startPosision = getTranslationY();
		float stopPosision = 0;
		AppLog.debugMessage("changeToBig, startPosision = " + startPosision + ", stopPosision = " + stopPosision);
		ObjectAnimator mAnimator = ObjectAnimator.ofFloat(this, "translationY",  startPosision, stopPosision);
		mAnimator.setDuration(200);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				mDragView.setImageResource(R.drawable.ic_marker_down);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		mAnimator.start();
	}
	
	/**
	 * Always starts at 0, not at the current offset, and slides down by the given distance; it
	 * does not change state.
	 */
	public void changeToHide(float stopPosision) {
		float startPosision = 0;
		AppLog.debugMessage("changeToHide, startPosision = " + startPosision + ", stopPosision = " + stopPosision);
		ObjectAnimator mAnimator = ObjectAnimator.ofFloat(this, "translationY",  0, stopPosision);
		mAnimator.setDuration(200);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.start();
	}
	
	/**
	 * Show more info.
	 */
	private void showMoreInfo() {
		// Expands only if the details are not already shown. It makes them visible, lets the
		// description wrap, remeasures to get bigStateHeight and shifts the view down by the
		// height this adds, so small 200 and big 500 give an offset of 300. isShown() is also
		// false while any ancestor is hidden.
		if(!detailContainer.isShown()) {
			detailContainer.setVisibility(VISIBLE);
			descriptionView.setSingleLine(false);
			bigStateHeight = getViewHeight();
			setTranslationY(bigStateHeight - smallStateHeight);
		}
		AppLog.debugMessage("showMoreInfo, bigStateHeight = " + bigStateHeight);
	}
	
	/**
	 * Hide more info.
	 */
	private void hideMoreInfo() {
		// Reverses showMoreInfo: it removes the details, returns the description to one line,
		// points the handle up and clears the offset; it is skipped when the details are not
		// shown.
		if(detailContainer.isShown()) {
			detailContainer.setVisibility(GONE);
			descriptionView.setSingleLine(true);
			mDragView.setImageResource(R.drawable.ic_marker_up);
			setTranslationY(0);
		}
		AppLog.debugMessage("hideMoreInfo, smallStateHeight = " + smallStateHeight);
	}
	
	/**
	 * Return the view height if measure it.
	 * 
	 * @return
	 */
	private int getViewHeight() {
		// Measures with no limit in either direction, so the result is the height the content
		// wants, not what the parent allows; this replaces the view's measured size until the next
		// layout pass.
		int w = MeasureSpec.makeMeasureSpec(0,
		        MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0,
		        MeasureSpec.UNSPECIFIED);
		measure(w, h);
		int measuredHeight = getMeasuredHeight();
		AppLog.debugMessage("getViewHeight, measuredHeight = " + measuredHeight);
		return measuredHeight;
	}

	/**
	 * Consumes every touch. A press expands the layout at once, a drag follows the finger within
	 * the range between the two states, and a release snaps to the nearer state.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showMoreInfo();
			// Drag offsets are measured from this press point, since moves do not update
			// lastTouchY.
			lastTouchY = event.getRawY();
			break;
			
		case MotionEvent.ACTION_MOVE:
			float rawY = event.getRawY();
			float offset = rawY - lastTouchY;
			AppLog.debugMessage("onTouchEvent ACTION_MOVE offset = " + offset);
			if(state == STATE_SMALL) {
				// Collapsed: only an upward drag of at most the extra height is followed; with a
				// difference of 300, a 100px upward drag gives offset 200.
				if(-offset > 0 && -offset <= bigStateHeight - smallStateHeight) {
					setTranslationY(bigStateHeight - smallStateHeight + offset);
				}
			} else if(state == STATE_BIG) {
				// Expanded: only a downward drag of at most the extra height is followed, and it
				// is used as the offset directly.
				if(offset > 0 && offset <= bigStateHeight - smallStateHeight) {
					setTranslationY(offset);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			float curBottomHeight = getTranslationY();
			// A release past half the extra height collapses, otherwise the panel expands; with
			// small 200 and big 500, offset 180 collapses and 100 expands.
			if(curBottomHeight > (bigStateHeight - smallStateHeight) / 2) {
				switchState(STATE_SMALL);
			} else {
				switchState(STATE_BIG);
			}
			break;
		}
		return true;
	}
	
	/**
	 * Show view.
	 */
	public void show(IBasePOI info) {
		if(info == null) {
			return ;
		}
		// A point not equal to the current one reloads the content; the same point again toggles
		// instead.
		if(infoPoint == null || !infoPoint.equals(info)) {
			initView(info);
			infoPoint = info;
			// Measured for each new point while the details are closed, since its description
			// and images set the small layout's height.
			if(state != STATE_BIG) {
				smallStateHeight = getViewHeight();	
			}
			// Only a hidden panel is slid in; a collapsed or expanded panel keeps its state and
			// just shows the new content.
			if(state == STATE_HIDE) {
				setVisibility(View.VISIBLE);
				switchState(STATE_SMALL);
			}
		} else {
			// Same point: collapsed expands; expanded or hidden goes to collapsed, which also
			// makes a hidden panel visible again.
			if(state == STATE_SMALL) {
				showMoreInfo();
				switchState(STATE_BIG);
			} else {
				setVisibility(View.VISIBLE);
				switchState(STATE_SMALL);
			}
		}
	}
	
	/**
	 * The state: STATE_SMALL, STATE_BIG or STATE_HIDE.
	 */
	public int getType() {
		// Same value as getState().
		return state;
	}

	/**
	 * The point shown last, or null before the first show.
	 */
	public IBasePOI getInfoPoint() {
		return infoPoint;
	}

	/**
	 * Hide view.
	 */
	public void hide() {
		// Steps back one state per call, so hiding from expanded takes two calls: the first only
		// collapses. A collapsed panel slides out, and a call while already hidden sets the view
		// GONE.
		switch(state) {
		case STATE_SMALL:
			switchState(STATE_HIDE);
			break;
			
		case STATE_BIG:
			switchState(STATE_SMALL);
			break;
			
		default:
			setVisibility(View.GONE);
			break;
		}
	}
	
	public void setAddress(String address) {
		
	}
	
	/**
	 * Return the view state, we have three state:{@link MarkerInfoView#STATE_BIG}, {@link MarkerInfoView#STATE_SMALL}, {@link MarkerInfoView#STATE_HIDE}.
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}
	
	/**
	 * If view is expand, return the expand height.
	 * 
	 * @return
	 */
	public float getBigStateHeight() {
		// Set only by showMoreInfo, so it is zero until the details have been opened once.
		return bigStateHeight;
	}
}
