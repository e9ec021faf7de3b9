/*
 * Draws a sports-style watermark onto a photo or camera frame: a dark gradient along the bottom,
 * the address, a thumbnail of the workout track with the latest altitude, the elevation gain,
 * duration and distance, the current time and a logo. Each draw method places its item relative to
 * fields set earlier, namely the bitmap size, the scale, and the rectangles recorded by items
 * already drawn. This makes the call order fixed: address, then track, then gain, duration and
 * distance stacked upwards, then time, then logo. One entry point draws straight onto a copy of a
 * Bitmap. The other converts NV21 frame bytes to a rotated bitmap, draws a separate transparent
 * watermark, overlays the two and converts the result back to NV21.
 */
package app.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DateTimeUtil;

import java.text.MessageFormat;
import java.util.List;

/**
 * 水印图片绘制类
 */ 
public class WatermarkMaker {
            
	/** 距边界的间隔 */
	private static final float margin = 10;
	
	/** 轨迹卡片边长 */
	private static final float edge = 84;
	
	/** 缩放比例 */
	private float scale = 1.0f;

	/** 字体 */
	private Typeface typeface;
	
	/**
	 * 图片宽，高
	 */
	private float bitmapWidth = 0;
	/**
	 * Set by each entry point before any drawing; every item is positioned against these edges.
	 */
	private float bitmapHeight = 0;

	/**
	 * 具体 item 绘制的矩形范围
	 */
	private RectF gradientRect;
	/**
	 * Bounding boxes of drawn items. The left column is built bottom-up from them (address, then
	 * elevation gain, duration, distance), so each must be set before the method that reads it
	 * runs, or that method hits a null rect.
	 */
	private RectF trackRect;
	private RectF elevationRect;
	private RectF durationRect;
	private RectF distanceRect;
	private RectF addressRect;
	private RectF timeRect;
	private RectF logoRect;

	private Context context;
	
	/**
	 * The context is kept only to load colors and drawables from resources.
	 */
	public WatermarkMaker(Context context) {
		super();
		this.context = context;
	}


	/**
	 * 将水印(watermark)与底图(basePreview)叠加,效果是底图在水印下面
	 */
	private Bitmap overlay(Bitmap basePreview, Bitmap watermark) {
		// Copies the base into a mutable RGB_565 bitmap, which has no alpha, then draws the ARGB
		// watermark over it. Both inputs are recycled, so callers must not use them afterwards.
		// With a null base, the watermark itself is returned.
		Bitmap preview = null;
		if (basePreview != null) {
			preview = basePreview.copy(Bitmap.Config.RGB_565, true);
			basePreview.recycle();
			Canvas canvas = new Canvas(preview);
			canvas.drawBitmap(watermark, 0, 0, null);
			watermark.recycle();
		} else {
			preview = watermark;
		}
		return preview;
	}
	
	/**
	 * 绘制 海拔
	 */
	private void drawAltitude(Canvas canvas, double altitude) {
		Paint paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.global_blue_color));
		paint.setAntiAlias(true);
		paint.setTextSize(dp2px(10));
        paint.setTypeface(typeface);
		
		String altitudeText = String.format("当前海拔: %.1f m", altitude);
		
		Rect bounds = new Rect();
		paint.getTextBounds(altitudeText, 0, altitudeText.length(), bounds);
		
		// The baseline is card bottom + 4dp + text height, so the top of the text sits about 4dp
		// below the track card.
		canvas.drawText(altitudeText, dp2px(12), trackRect.bottom + dp2px(4) + bounds.height(), paint);
	}
	
	/**
	 * 绘制 当前位置
	 */
	private void drawLocationMarker(Canvas canvas, float x, float y) {
		Bitmap marker = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_cur_location);
		
		// The marker is an 8dp square whose bottom edge is centered on (x, y), so it points at the
		// last track position.
		float width = dp2px(8f);
		float top = y - dp2px(8);
		float left = x - (width / 2);
		
		canvas.drawBitmap(marker, new Rect(0, 0, marker.getWidth(), marker.getHeight()), 
				new RectF(left, top, x + (width / 2), y), null);
	}
	
	/**
	 * 绘制 距离
	 * @param distance 米
	 */
	private void drawDistance(Canvas canvas, double distance) {
		
		Paint valuePaint = new Paint();
		valuePaint.setColor(Color.WHITE);
		valuePaint.setAntiAlias(true);
		valuePaint.setTextSize(dp2px(24));
        valuePaint.setTypeface(typeface);
		
		// Meters are converted to kilometers with at most two decimals and trailing zeros dropped,
		// e.g. 12340 → "12.34" and 5000 → "5".
		String distanceText = MessageFormat.format("{0,number,#.##}", distance / 1000);
		
		Rect bounds = new Rect();
		valuePaint.getTextBounds(distanceText, 0, distanceText.length(), bounds);
		
		Paint unitPaint = new Paint();
		unitPaint.setColor(Color.WHITE);
		unitPaint.setAntiAlias(true);
		unitPaint.setTextSize(dp2px(12));
        unitPaint.setTypeface(typeface);
		
		Rect unitTextBounds = new Rect();
		unitPaint.getTextBounds("km", 0, 2, unitTextBounds);
		
		// A 12dp icon box whose bottom lies 10dp above the duration row. The value baseline shares
		// that bottom, and the "km" unit follows 8dp after the measured value width.
		float left = dp2px(margin);
		float itemMargin = dp2px(10);
		float bottom = durationRect.top - itemMargin;
		float itemHeight = dp2px(12);
		float top = bottom - itemHeight;
		float right = left + itemHeight;
		
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_distance);
		canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), new RectF(left, top, right, bottom), null);
		
		left = right + dp2px(8);
		canvas.drawText(distanceText, left, bottom, valuePaint);
		
		left = left + bounds.width() + dp2px(8);
		canvas.drawText("km", left, bottom, unitPaint);
		
		// Spans from x 0 to the end of the unit text and from the duration row's top up by the
		// value height plus the gap, so distance is the top row of the left column.
		distanceRect = new RectF(0, durationRect.top - (bounds.height() + itemMargin), left + unitTextBounds.width(), durationRect.top);
	}
	
	/**
	 * 绘制 时长
	 * @param duration 秒
	 */
	private void drawDuration(Canvas canvas, long duration) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(dp2px(12));
        paint.setTypeface(typeface);
		
		// Seconds become milliseconds for DateTimeUtil.format, using its style 2.
		String durationText = DateTimeUtil.format(duration * 1000, 2);
		
		Rect bounds = new Rect();
		paint.getTextBounds(durationText, 0, durationText.length(), bounds);
		
		float left = dp2px(margin);
		float itemMargin = dp2px(10);
		// Stacked 10dp above the elevation-gain row, so drawElevationGain must run first.
		float bottom = elevationRect.top - itemMargin;
		float itemHeight = dp2px(12);
		float top = bottom - itemHeight;
		float right = left + itemHeight;
		
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_duration);
		canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), new RectF(left, top, right, bottom), null);
		
		left = right + dp2px(8);
		canvas.drawText(durationText, left, bottom, paint);
		
		durationRect = new RectF(0, elevationRect.top - (bounds.height() + itemMargin), left + bounds.width(), elevationRect.top);
	}
	
	/**
	 * 绘制 海拔爬升
	 */
	private void drawElevationGain(Canvas canvas, float elevationGain) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(dp2px(12));
        paint.setTypeface(typeface);
		
		// One decimal place, e.g. 123.45 → "123.5 m".
		String gainText = String.format("%.1f m", elevationGain);
		
		Rect bounds = new Rect();
		paint.getTextBounds(gainText, 0, gainText.length(), bounds);
		
		float left = dp2px(margin);
		float itemMargin = dp2px(10);
		// Stacked 10dp above the address row, so drawAddress must run first.
		float bottom = addressRect.top - itemMargin;
		float itemHeight = dp2px(12);
		float top = bottom - itemHeight;
		float right = left + itemHeight;
		
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_elevation_gain);
		canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), new RectF(left, top, right, bottom), null);
		
		left = right + dp2px(8);
		canvas.drawText(gainText, left, bottom, paint);
		
		elevationRect = new RectF(0, addressRect.top - (bounds.height() + itemMargin), left + bounds.width(), addressRect.top);
	}
	
	/**
	 * 绘制 地址, 地址为空时绘制当前经纬度
	 */
	private void drawAddress(Canvas canvas, String mAddress) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(dp2px(12));
		
		String address;
		// With no address, the stored coordinates are shown instead, longitude first and then
		// latitude, each to four decimals.
		if (TextUtils.isEmpty(mAddress)) {
			LatLng location = AppPreferences.getInstance().getCurLatLngWithMP();
			address = String.format("%.4f  %.4f", location.longitude, location.latitude);
		} else {
			address = mAddress;
		}
		
		Rect bounds = new Rect();
		paint.getTextBounds(address, 0, address.length(), bounds);
		
		float left = dp2px(margin);
		float itemMargin = dp2px(10);
		// The address row is the lowest item on the left: its baseline sits 10dp above the bitmap
		// bottom.
		float bottom = bitmapHeight - itemMargin;
		float itemHeight = dp2px(12);
		float top = bottom - itemHeight;
		float right = left + itemHeight;
		
		Bitmap location = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_location);
		canvas.drawBitmap(location, new Rect(0, 0, location.getWidth(), location.getHeight()), new RectF(left, top, right, bottom), null);
		
		left = right + dp2px(8);
		canvas.drawText(address, left, bottom, paint);
		
		addressRect = new RectF(0, bitmapHeight - (bounds.height() + itemMargin), left + bounds.width(), bitmapHeight);
	}
	
	/**
	 * 绘制 Logo
	 */
	private void drawLogo(Canvas canvas) {
		// A 48×24dp logo is placed right-aligned with the margin and 10dp above the time text, so
		// drawTime must run first.
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_photo_xingzhe_logo);
		
		float width = dp2px(48);
		float height = dp2px(24);
		float right = bitmapWidth - dp2px(margin);
		float bottom = timeRect.top - dp2px(margin);
		float left = right - width;
		float top = bottom - height;
		canvas.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()), new RectF(left, top, right, bottom), null);
		
		logoRect = new RectF(left, top, bitmapWidth, bottom + dp2px(margin));
	}
	
	/**
	 * 绘制 渐变
	 */
	private void drawGradient(Canvas canvas) {
		// The band is 120dp tall at the bottom. The shader fades from 0xa0-alpha black at the
		// bottom edge to transparent at the top, and CLAMP keeps everything above the band
		// transparent even though drawPaint covers the whole canvas.
		float top = bitmapHeight - dp2px(120);
		gradientRect = new RectF(0, top, bitmapWidth, bitmapHeight);
		
		Shader shader = new LinearGradient(0, gradientRect.bottom, 0, gradientRect.top,
				new int[]{0xa0000000, 0x00000000}, null, Shader.TileMode.CLAMP);
		
		Paint paint = new Paint();
        paint.setShader(shader);
        canvas.drawPaint(paint);    	
	}
	
	/**
	 * 绘制 时间
	 */
	private void drawTime(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(dp2px(10));
        paint.setTypeface(typeface);
		
		// Uses the moment of drawing, not a time taken from the workout.
		String time = DateTimeUtil.format(System.currentTimeMillis(), 0);
		
		Rect bounds = new Rect();
		paint.getTextBounds(time, 0, time.length(), bounds);
		
		// This local 10dp gap hides the margin field within this method.
		float margin = dp2px(10);
		float itemHeight = margin + bounds.height();
		
		// Right-aligned: x = width − 10dp − text width, with the baseline 10dp above the bottom.
		float left = bitmapWidth - margin - bounds.width();
		float bottom = bitmapHeight - margin;
		canvas.drawText(time, left, bottom, paint);
		
		timeRect = new RectF(left, bitmapHeight - itemHeight, bitmapWidth, bitmapHeight);
	}
	
	/**
	 * 绘制 轨迹
	 */
	private void drawTrack(Canvas canvas, long workoutId) {
		// Nothing is drawn for an empty list. In that case trackRect stays unset and no altitude
		// line appears.
		List<? extends ITrackPoint> trackpoints = Trackpoint.getByWorkoutForMap(workoutId, 1);
		AppLog.verbose("zdf", "drawWorkout, trackpoints.size() = " + trackpoints.size());
		if (trackpoints.size() > 0) {
			double top, bottom, left, right;
			ITrackPoint trackpoint = trackpoints.get(0);
			top = bottom = trackpoint.getLatitude();
			left = right = trackpoint.getLongitude();
			// The bounding box is built from every stepValue-th point, about 100 samples. For
			// example, 1050 points gives a step of 10 and 105 samples, while fewer than 200 points
			// gives a step of 1.
			int stepValue = Math.max(trackpoints.size() / 100, 1);
			for (int index = 0; index < trackpoints.size(); index += stepValue) {
				trackpoint = trackpoints.get(index);
				LatLng location = new LatLng(trackpoint.getLatitude(), trackpoint.getLongitude());
				// After this loop, top is the largest latitude, bottom the smallest, left the
				// largest longitude and right the smallest.
				if (top <= location.latitude) {
					top = location.latitude;
				}
				if (left <= location.longitude) {
					left = location.longitude;
				}
				if (bottom >= location.latitude) {
					bottom = location.latitude;
				}
				if (right >= location.longitude) {
					right = location.longitude;
				}
			}

			double latitudeSpan = top - bottom;  	//	纬度跨度  	(top 应当大于bottom)
			double longitudeSpan = left - right;  //	经度跨度	(left 应当大于right)
			// The smaller span is widened evenly on both sides until the two spans match, so the
			// track keeps its shape inside the square card. For example, spans of 0.02 lat and
			// 0.01 lon give adjust 0.005, and both spans become 0.02.
			if (latitudeSpan > longitudeSpan) {
				double adjust = (latitudeSpan - longitudeSpan) / 2; //	调整左右边距
				right -= adjust;
				left += adjust;
				latitudeSpan = top - bottom;
				longitudeSpan = left - right;
			} else {
				double adjust = (longitudeSpan - latitudeSpan) / 2; //	调整上下边距
				bottom -= adjust;
				top += adjust;
				latitudeSpan = top - bottom;
				longitudeSpan = left - right;
			}
			

			Paint linePaint = new Paint();
			linePaint.setColor(0xffffffff);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(dp2px(0.4f));
			linePaint.setAntiAlias(true);

			Paint bgPaint = new Paint();
			bgPaint.setColor(0x30000000);
			bgPaint.setStyle(Paint.Style.FILL);
			// The card occupies 10dp to 84dp on both axes, a 74dp square. The path is drawn inside
			// a further 4dp inset, giving width1 and height1.
			trackRect = new RectF(0, 0, dp2px(edge), dp2px(edge));
			float left1 = dp2px(margin);
			float top1  = dp2px(margin);
			float right1 = left1 + trackRect.width() - dp2px(margin);
			float bottom1 = top1 + trackRect.width() - dp2px(margin);
			float margin1 = dp2px(4);
			float width1 = right1 - left1 - 2 * margin1;
			float height1 = bottom1 - top1 - 2 * margin1;
			canvas.drawRect(left1, top1, right1, bottom1, bgPaint);
			canvas.drawRect(left1, top1, right1, bottom1, linePaint);
			linePaint.setStrokeWidth(dp2px(1.4f));
			Path path = new Path();
			float x = 0;
			float y = 0;
			float x1 = 0;
			float y1 = 0;
			ITrackPoint lastTrackpoint = null;
			int count = trackpoints.size();
			for (int index = 0; index < count; index++) {

				trackpoint = trackpoints.get(index);
				// Longitude maps linearly to x from the smallest value. Latitude is flipped
				// because it grows upward while canvas y grows downward. A zero span, such as a
				// single point, puts the point at the center. Example: with width1 = 66, a
				// longitude one quarter of the way across the span gives x1 = 16.5 before the
				// offset.
				x1 = longitudeSpan > 0 ? (float)((trackpoint.getLongitude() - right) / longitudeSpan ) * width1 : width1 / 2;
				y1 = latitudeSpan > 0 ? (float)(1 - (trackpoint.getLatitude() - bottom) / latitudeSpan) * height1 : height1 / 2;
				x1 += left1 + margin1;
				y1 += top1 + margin1;
				if (index == 0) {
					path.moveTo(x1, y1);
				} else {
					path.lineTo(x1, y1);
				}
				// The final point supplies the marker position and the altitude text.
				if (index == count - 1) {
					x = x1;
					y = y1;
					lastTrackpoint = trackpoint;
				}
			}
			canvas.drawPath(path, linePaint);
			if (lastTrackpoint != null) {
				drawLocationMarker(canvas, x, y);
				drawAltitude(canvas, lastTrackpoint.getAltitude());
			}
		}
	}
	
	/**
	 * 制作水印图片
	 */
	private Bitmap buildWatermark(int previewWidth, int previewHeight, int degree, DisplayPoint displayPoint, String address) {
		// For 90° or 270° the width and height swap, so the watermark matches the rotated frame.
		int bmpWidth = (degree % 180 == 0) ? previewWidth : previewHeight;
		int bmpHeight = (degree % 180 == 0) ? previewHeight : previewWidth;
		Bitmap watermark = null;
		watermark = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		bitmapWidth = bmpWidth;
		bitmapHeight = bmpHeight;
		// The short side counts as 360 units, e.g. 1080×1920 gives scale 3 and dp2px(10) = 30.5.
		this.scale = Math.min(bmpWidth, bmpHeight) / 360f;
		AppLog.verbose("zdf", "makeWatermark, scale = " + this.scale + ", bmpWidth = " + bitmapWidth + ", bmpHeight = " + bitmapHeight);
		Canvas canvas = new Canvas(watermark);
		drawGradient(canvas);  //	绘制 渐变遮罩
		drawAddress(canvas, address);  //	绘制 当前地址
		AppLog.verbose("zdf", "makeWatermark, displayPoint = " + displayPoint);
		if (displayPoint != null) {
			drawTrack(canvas, displayPoint.getWorkoutId());	//	轨迹
			drawElevationGain(canvas, displayPoint.getElevationGain(0));  //	绘制 海拔爬升
			drawDuration(canvas, displayPoint.getDuration(0));  //	绘制 时长
			drawDistance(canvas, displayPoint.getDistance(0));  //	绘制 距离
		}
		drawTime(canvas);  //	绘制 时间
		drawLogo(canvas);  //	绘制 Logo
		
		return watermark;
	}
	
	/**
	 * 将预览帧数据转换为 Bitmap, 并按角度旋转
	 */
	private Bitmap previewToBitmap(byte[] src, int width, int height, int degree) {
		Bitmap preview = null;
		// The NV21 frame is decoded through BitmapUtil. When a rotation is applied, the unrotated
		// bitmap is recycled once the rotated copy exists.
		preview = BitmapUtil.NV21ToBitmap(src, width, height);
		Bitmap basePreview = null;
		if (degree != 0) {
			//旋转方向处理
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			basePreview = Bitmap.createBitmap(preview, 0, 0, preview.getWidth(), preview.getHeight(), matrix, true);
			preview.recycle();
		} else {
			basePreview = preview;
		}
				
		return basePreview;  //	返回预览图
	}
	
	/**
	 * dp to px
	 */
	public float dp2px(float dp) {
		// The +0.5 is added but the result is not truncated, so values stay fractional.
		return dp * scale + 0.5f;
	}
	
	/**
	 * 绘制 水印
	 * @param basePreview 底层图片
	 */
	public Bitmap makeWatermark(Bitmap basePreview, DisplayPoint displayPoint, String address) {
		// Nothing is drawn for a missing base image.
		if (basePreview == null) {
			return null;
		}
		Bitmap preview = null;
		
		bitmapWidth = basePreview.getWidth();
		bitmapHeight = basePreview.getHeight();
		this.scale = Math.min(bitmapWidth, bitmapHeight) / 360f;
		AppLog.verbose("zdf", "makeWatermark, scale = " + this.scale + ", bmpWidth = " + bitmapWidth + ", bmpHeight = " + bitmapHeight);
		// Drawing happens on a mutable RGB_565 copy. The caller's bitmap is recycled, so only the
		// returned bitmap is usable.
		preview = basePreview.copy(Bitmap.Config.RGB_565, true);
		basePreview.recycle();
		Canvas canvas = new Canvas(preview);
		drawGradient(canvas);  //	绘制 渐变遮罩
		drawAddress(canvas, address);  //	绘制 当前地址
		AppLog.verbose("zdf", "makeWatermark, displayPoint = " + displayPoint);
		if (displayPoint != null) {
			drawTrack(canvas, displayPoint.getWorkoutId());	//	轨迹
			drawElevationGain(canvas, displayPoint.getElevationGain(0));  //	绘制 海拔爬升
			drawDuration(canvas, displayPoint.getDuration(0));  //	绘制 时长
			drawDistance(canvas, displayPoint.getDistance(0));  //	绘制 距离
		}
		drawTime(canvas);  //	绘制 时间
		drawLogo(canvas);  //	绘制 Logo
		
		return preview;
	}
	
	/**
	 * 制作水印
	 * @param previewWidth 帧数据宽
	 * @param previewHeight 帧数据高
	 */
	public byte[] makeWatermark(byte[] previewData, int previewWidth, int previewHeight,
								int degree, DisplayPoint displayPoint, String address) {
		long startTime = System.currentTimeMillis();
		
		// The frame bitmap and the watermark are built separately at matching sizes. overlay
		// recycles both, and the merged image is converted back to NV21 bytes through BitmapUtil.
		Bitmap basePreview = previewToBitmap(previewData, previewWidth, previewHeight, degree);
		Bitmap watermak = buildWatermark(previewWidth, previewHeight, degree, displayPoint, address);
		Bitmap preview = overlay(basePreview, watermak);
		
		byte[] data = BitmapUtil.bitmapToNV21(preview);
		
		return data;
	}
}
