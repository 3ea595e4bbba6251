package net.rendador.notifymdm.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * This class implements a view as a partial circle (apart from a full
 * circle), for which you can set the arc in degrees. Degrees beyond 360
 * are drawn as a second arc on top of the first.
 */
public class PartialCircleView extends View
{
    private Paint mUnderPaint;
    private Paint mOverPaint;
    private float mDegree = 0;
    private RectF mRect;

    public PartialCircleView(Context context)
    {
        super(context);

        createPaint();
    }

    public PartialCircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        createPaint();
    }

    public PartialCircleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        createPaint();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float degree1 = (mDegree < 360) ? mDegree : 360;
        float degree2 = (mDegree > 360) ? (mDegree - 360) : 0;

        if(mRect == null)
        {
            mRect = new RectF();
            mRect.set(10, 10, getWidth() - 10, getHeight() - 10);
        }

        canvas.drawArc(mRect, 270, degree1, false, mUnderPaint);
        canvas.drawArc(mRect, 270, degree2, false, mOverPaint);
    }

    /**
     * Set the degree of the partial circle.
     *
     * @param degree the angle of the circle arc
     */
    public void setDegree(int degree)
    {
        mDegree = degree;

        invalidate();
    }

    /**
     * Create the paint objects for the circle segments.
     */
    private void createPaint()
    {
        mUnderPaint = new Paint();
        mUnderPaint.setAntiAlias(true);
        mUnderPaint.setARGB(255, 0, 255, 0);
        mUnderPaint.setStyle(Paint.Style.STROKE);
        mUnderPaint.setStrokeWidth(20);

        mOverPaint = new Paint(mUnderPaint);
        mOverPaint.setARGB(255, 255, 0, 0);
    }
}
