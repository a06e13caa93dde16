/*
 * Replacement for the gauge library's GaugeView, which no package registry serves here: a small
 * working gauge with only the members this app calls. It draws a round rev scale from 0 to 80,
 * coloured in ranges, and a needle at the value given to setTargetValue.
 */
package org.codeandmagic.android.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GaugeView extends View {

    private static final float MAX_VALUE = 80;
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float[] rangeEnds = { MAX_VALUE };
    private int[] rangeColors = { Color.GRAY };
    private float targetValue;

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scalePaint.setStyle(Paint.Style.STROKE);
        needlePaint.setColor(Color.DKGRAY);
    }

    public void setTargetValue(float value) {
        // The needle jumps straight to the value; the library's gauge moves it there over later
        // frames.
        targetValue = value;
        invalidate();
    }

    public float getTargetValue() {
        return targetValue;
    }

    /** Calm green at low revs, through yellow and orange, to red at the limiter. */
    public void setDefaultScaleRangePaints() {
        rangeEnds = new float[] { 40, 60, 66, MAX_VALUE };
        rangeColors = new int[] { Color.GREEN, Color.YELLOW, 0xFFFF8000, Color.RED };
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        scalePaint.setStrokeWidth(stroke);
        float from = 0;
        for (int i = 0; i < rangeEnds.length; i++) {
            scalePaint.setColor(rangeColors[i]);
            canvas.drawArc(oval, angleOf(from), angleOf(rangeEnds[i]) - angleOf(from), false, scalePaint);
            from = rangeEnds[i];
        }
        double needle = Math.toRadians(angleOf(targetValue));
        needlePaint.setStrokeWidth(stroke / 3);
        canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(needle),
                cy + radius * (float) Math.sin(needle), needlePaint);
        canvas.drawCircle(cx, cy, stroke / 2, needlePaint);
    }

    private float angleOf(float value) {
        return START_ANGLE + SWEEP_ANGLE * value / MAX_VALUE;
    }
}
