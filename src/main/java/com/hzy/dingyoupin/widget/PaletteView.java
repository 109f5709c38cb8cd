/*
 * Collects finger strokes as a signature. Strokes are drawn through bufferCanvas into an
 * off-screen white bitmap, and onDraw only copies that bitmap to the screen, so the bitmap is the
 * single record of the drawing. onSizeChanged creates it, onTouchEvent draws into it, clear wipes
 * it and getBitmap hands it out.
 */
package com.hzy.dingyoupin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 签名板：手指划过的轨迹画在一张与控件同样大小的白底位图上，getBitmap() 取得这张位图用于上传。
 */
public class PaletteView extends View {

    /**
     * A black 3 dp stroke with round caps and joins; anti-aliasing and dithering smooth the edges.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    private Canvas bufferCanvas;
    private float lastX;
    private float lastY;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height leaves the bitmap as it was.
        if (w <= 0 || h <= 0) return;
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bufferCanvas = new Canvas(bitmap);
        // Keeps what was already drawn when the view is resized.
        if (old != null) {
            // The old drawing goes at the top-left, so shrinking the view crops it on the right
            // and bottom.
            bufferCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first non-zero size there is nothing to draw into, and returning false lets
        // the touch pass on.
        if (bufferCanvas == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture while the finger moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                path.reset();
                path.moveTo(x, y);
                // A tap without moving leaves a dot.
                bufferCanvas.drawPoint(x, y, paint);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control and the midpoint is the end, which curves the
                // stroke: from (0,0) to (10,0) the curve ends at (5,0).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                // The whole path since the finger went down is drawn again on each move; the
                // overlap repaints the same pixels.
                bufferCanvas.drawPath(path, paint);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the stroke at the point where the finger lifts, then resets the path for
                // the next stroke.
                path.lineTo(x, y);
                bufferCanvas.drawPath(path, paint);
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Wipes the drawing back to a white sheet.
     */
    public void clear() {
        path.reset();
        if (bitmap != null) {
            bitmap.eraseColor(Color.WHITE);
        }
        invalidate();
    }

    /**
     * The drawing, white background with black strokes, as large as the view. Before the view has
     * a size this is a white 1x1 bitmap.
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            Bitmap empty = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            empty.eraseColor(Color.WHITE);
            return empty;
        }
        // This is the live bitmap, not a copy, so later strokes or clear change what the caller
        // holds.
        return bitmap;
    }
}
