/*
 * Static helpers that convert images between forms (Bitmap, Drawable, byte arrays, files, views
 * and web pages), resize or rotate them, render text as a labelled bitmap, and free bitmap memory
 * held by image views. The methods share no state, but several build on each other. zoomDrawable
 * renders through drawableToBitmap, the shorter overloads pass a default on, and the ImageView
 * cleanup methods end in recycleBitmap. Some resizing methods can return the very bitmap they were
 * given, so callers should compare identity before recycling a source.
 */
package im.xingzhe.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * Encodes as PNG, which ignores the quality value passed down, so the output is lossless.
	 */
	public static byte[] bitmapToByteArray(Bitmap bitmap, final boolean needRecycle) {
		return bitmapToByteArray(bitmap, needRecycle, Bitmap.CompressFormat.PNG);
	}

	public static byte[] bitmapToByteArray(Bitmap bitmap,
			final boolean needRecycle, Bitmap.CompressFormat format) {

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compression finishes before the optional recycle, so the bytes are already in the stream
		// when the bitmap is freed. With needRecycle true the caller must not use the bitmap
		// afterwards.
		bitmap.compress(format, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}
		byte[] result = output.toByteArray();
		// Closing a ByteArrayOutputStream has no effect, so a failure here is only logged and the
		// bytes are still returned.
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/** 将字节数组转为Bitmap */
	public static Bitmap byteArrayToBitmap(byte[] btp) {
		// A null array gives null instead of throwing, and bytes the decoder cannot read also come
		// back as null.
		return btp == null ? null : BitmapFactory.decodeByteArray(btp, 0,
				btp.length);
	}

	/**
	 * 使用BitmapFactory读取本地图片，长宽任意。
	 * 
	 * @param uri
	 *            本地文件uri
	 * @return Bitmap
	 */
	public static Bitmap readBitmap(Uri uri) {
		// RGB_565 uses two bytes per pixel and has no alpha, so it halves memory against ARGB_8888
		// but drops transparency. The file is read from uri.getPath(), so the URI must carry a
		// filesystem path.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		op.inPurgeable = true;
		op.inInputShareable = true;
		return BitmapFactory.decodeFile(uri.getPath(), op);
	}

	/***
	 * 使用BitmapFactory读取本地图片，判断图片是否超过指定长宽，
	 * 超过则重新按比例压缩图片，并返回Bitmap
	 * 
	 * @param uri
	 *            本地uri
	 * @param scaleTo
	 *            指定长宽
	 * @return Bitmap
	 */
	public static Bitmap readSampleBitmap(Uri uri, int scaleTo) {
		// 设置inJustDecodeBounds=true后，decodeFile并不分配空间，但可计算出原始图片的长度和宽度
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the header to learn the pixel size, without allocating the
		// image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri.getPath(), options);
		final int imgWidth = options.outWidth;
		final int imgHeight = options.outHeight;
		// These settings apply to the second, real decode.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		// Sampling applies once either side reaches scaleTo, and the sample size is the longer
		// side divided by scaleTo, rounded to nearest. A 4000x3000 file with scaleTo 1000 gives
		// 4.0 + 0.5, cast to 4, so the image decodes at about 1000x750; a 1500-wide file gives 2.
		if (scaleTo <= imgWidth || scaleTo <= imgHeight) {
			// inSampleSize的作用是缩放图片到指定大小
			options.inSampleSize = (int) (((imgHeight > imgWidth) ? imgHeight
					: imgWidth) / (float) scaleTo + 0.5);
			return BitmapFactory.decodeFile(uri.getPath(), options);
		} else {
			// Both sides are below scaleTo, so the file decodes at full size, still as RGB_565.
			return BitmapFactory.decodeFile(uri.getPath(), options);
		}
	}

	/**
	 * view转bitmap
	 */
	public static Bitmap getViewBitmap(View v) {

		// A view not yet laid out has zero size, so it gets wrap-content params, is measured with
		// no size limit and is laid out at the origin. This replaces any layout params the view
		// already had.
		if (v.getWidth() <= 0 || v.getHeight() <= 0) {
			v.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			v.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}

		int width = v.getWidth();
		int height = v.getHeight();

		// A view that still measures to zero gives null instead of reaching createBitmap with an
		// empty size.
		if (width > 0 && height > 0) {
			Bitmap bm = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bm);
			v.draw(c);
			return bm;
		}

		return null;
	}

	/**
	 * Each axis is stretched on its own, so the aspect ratio is not kept: a 100x50 drawable zoomed
	 * to 200x200 scales by 2 and 4.
	 */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix,
				true);
		return new BitmapDrawable(null, newbmp);
	}

	/**
	 * The drawable needs a positive intrinsic width and height, because Bitmap.createBitmap
	 * rejects sizes of zero or less, such as the -1 that drawables without an intrinsic size
	 * report.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Opaque drawables get the smaller RGB_565 format, while anything with transparency needs
		// ARGB_8888 to keep its alpha.
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// setBounds changes the drawable's own bounds, and they stay changed after this call.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap shrinkBitmap(Bitmap bm, int scaleTo , int rotateXDegree) {
		// This runs when either side is at least scaleTo, and scales so the longer side equals
		// scaleTo. A 4000x3000 bitmap with scaleTo 1000 gets scale 0.25 and becomes 1000x750, then
		// is rotated by rotateXDegree.
		if (scaleTo <= bm.getWidth() || scaleTo <= bm.getHeight()) {
			float scale;
			int maxLength = bm.getHeight() > bm.getWidth() ? bm.getHeight() : bm
					.getWidth();
			scale = (float) scaleTo / (float) maxLength;

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale); // 长和宽放大缩小的比例
			matrix.postRotate(rotateXDegree);
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);

		}
		// Small enough and not rotated, the input bitmap itself is returned, not a copy, so
		// recycling the source would also recycle the result.
		if(rotateXDegree == 0){
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateXDegree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
				bm.getHeight(), matrix, true);
	}
	
	public static Bitmap shrinkBitmap(Bitmap bm, int scaleTo) {
		return shrinkBitmap(bm, scaleTo, 0);
	}

	/**
	 * 
	 * @param text  显示文本
	 * @param textSize 字体大小
	 * @param textColor 字体颜色
	 * @param textBgColor 字体背景颜色
	 * @param bottomPadding 底部多留的像素
	 */
	public static Bitmap text2Bitmap(String text, 
									float textSize, 
									int textColor, 
									int textBgColor,
									int bottomPadding) {
		
		// System display metrics are used, so every size below follows the screen density rather
		// than any one context's configuration.
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics(); 
		
		// textSize is taken as sp, so the pixel size also follows the user's font scale.
		float scaled = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				textSize, displayMetrics);

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setTextSize(scaled);
		Rect rect = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), rect);

		// The layout width is the measured text width plus 10 px of slack, and the text is centred
		// within it.
		int width = rect.width() + 10;
		StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER , 1.0F, 0.0F, true);
		
		// These fixed dp values become pixels: 4 dp of horizontal margin, a 1.3 dp shadow
		// allowance, no vertical shadow and 3 dp corner radii.
		float edgeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				4, displayMetrics);
		
		float heightPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				bottomPadding, displayMetrics);
		
		float shadowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1.3f, displayMetrics);
		
		float shadowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				0f, displayMetrics);
		
		float roundAngx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				3, displayMetrics);
		
		float roundAngy = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				3, displayMetrics);
		
		

		// The bitmap size adds the margins to the layout box. At density 2 with a 100 px layout, 8
		// + 2.6 + 100 gives 110.6, truncated to 110 px.
		float bitmapWidth = edgeWidth + shadowWidth + layout.getWidth();
		float bitmapHeight = heightPadding + shadowHeight + layout.getHeight();
		
		Bitmap bitmap = Bitmap.createBitmap((int) (bitmapWidth), 
				(int) (bitmapHeight),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(textBgColor);
		float left = 0;
		float top = 0;
		float right = shadowWidth + layout.getWidth();
		float bottom = shadowHeight + layout.getHeight();
		
		
		

		RectF roundrect = new RectF(left,top,right,bottom);
		
		canvas.save();
		// Shifting by half of each margin centres the background, leaving half of edgeWidth on
		// each side and half of the bottomPadding dp above as well as below.
		canvas.translate(edgeWidth / 2.0F, heightPadding / 2.0F);
		canvas.drawRoundRect(roundrect, roundAngx , roundAngy, paint);
		// save and restore keep each translation local, so the second translation starts again
		// from the unshifted canvas.
		canvas.restore();
        
		
		canvas.save();
		// Adding half the shadow allowance to the offset places the text inside the background
		// with that allowance split evenly between its left and right.
		canvas.translate((edgeWidth + shadowWidth) / 2.0F, (heightPadding + shadowHeight) / 2.0F);
		
        /**画字*/
		layout.draw(canvas);  
		canvas.restore();
		
		return bitmap;
	}
	

	/**
	 * 关闭bitmap
	 * 
	 * @param bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		// Skipping null and already-recycled bitmaps makes repeated calls harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

	}

	/**
	 * 关闭bitmapDrawable
	 * 
	 * @param dw
	 */
	public static void rceycleBitmapDrawable(BitmapDrawable dw) {
		if (dw != null) {
			recycleBitmap(dw.getBitmap());
		}
	}

	/**
	 * 关闭imageview的背景
	 * 
	 * @param imageView
	 */
	public static void recycleBackgroundBitmap(ImageView imageView) {
		if (imageView != null) {
			Drawable background = imageView.getBackground();
			// Only a BitmapDrawable background has its bitmap recycled; any other drawable is just
			// detached, and its callback is cleared so it holds no reference back to the view.
			rceycleBitmapDrawable(background instanceof BitmapDrawable ? (BitmapDrawable) background : null);
			imageView.setBackgroundDrawable(null);
			if (background != null) {
				background.setCallback(null);
			}
		}
	}

	/**
	 * 关闭imageview 的image
	 * 
	 * @param imageView
	 */
	public static void recycleImageViewBitmap(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// The drawable is captured first, because setImageBitmap(null) removes it from the
			// view.
			BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
			imageView.setImageBitmap(null);
			imageView.destroyDrawingCache();
			// Recycling comes last, after the view has let go of the bitmap and its drawing cache,
			// so the view never draws a recycled bitmap.
			rceycleBitmapDrawable(bitmapDrawable);
		}
	}

	/**
	 * Writes JPEG at quality 100, which drops any alpha and truncates an existing file. It returns
	 * false for null inputs or when opening or writing the file throws, and true otherwise.
	 */
	public static boolean saveBitmap(Bitmap sourceBitmap, String path) {
		if (path == null || sourceBitmap == null) {
			return false;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);

			sourceBitmap.compress(Bitmap.CompressFormat.JPEG,
					100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static Bitmap resampleBitmap(Bitmap sourceBitmap, int desWidth,
			int desHeight) {
		// A size of zero or less means "derive it from the other one". When both are zero or less,
		// the same bitmap is returned.
		if (desWidth <= 0 && desHeight <= 0) {
			return sourceBitmap;
		}

		int sourceWidth = sourceBitmap.getWidth();
		int sourceHeight = sourceBitmap.getHeight();

		float scaleWidth = (float) desWidth / sourceWidth;
		float scaleHeight = (float) desHeight / sourceHeight;

		// For example, 800x600 with desWidth 400 and desHeight 0 gives scaleWidth 0.5; scaleHeight
		// copies it, producing 400x300.
		if (desWidth <= 0) {
			scaleWidth = scaleHeight;
		} else if (desHeight <= 0) {
			scaleHeight = scaleWidth;
		}

		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight);
		sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth,
				sourceHeight, m, true);

		return sourceBitmap;
	}

	public static Bitmap resampleBitmap(Bitmap source, float scale) {

		if (source == null) {
			return null;
		}

		// Only factors strictly between 0 and 1 resample, and every other factor returns the same
		// instance. Sizes truncate, so 801x600 at 0.5 asks for 400x300.
		if (scale > 0 && scale < 1) {
			return resampleBitmap(source, (int) (source.getWidth() * scale),
					(int) (source.getHeight() * scale));
		}
		return source;

	}
	
	public static Bitmap captureWebViewLollipop(WebView webView) {
	    float scale = webView.getScale();
	    int width = webView.getWidth();
	    // The height is the content height times the current zoom, rounded to nearest, so the
	    // bitmap is sized to the page length while the width stays the view's width.
	    int height = (int) (webView.getContentHeight() * scale + 0.5);
	    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    webView.draw(canvas);
	    return bitmap;
	}
	
	public static Bitmap getWebviewBitmap(WebView webView) {		
		// capturePicture records the page content, so the bitmap takes the picture's size rather
		// than the view's size.
		Picture picture = webView.capturePicture();
		Bitmap bitMap = Bitmap.createBitmap(picture.getWidth(),
				picture.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitMap);
		picture.draw(canvas);
		return bitMap;
	}

}
