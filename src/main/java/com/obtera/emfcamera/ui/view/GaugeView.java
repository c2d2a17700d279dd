/*
 * Draws a round gauge scaled to the view's smaller side: a translucent disc, coloured arcs that
 * split a 240-degree dial by share, a needle at value/range, and the raw value as text below the
 * centre. The setters only store numbers and call invalidate, so onDraw recomputes every drawing
 * size from the current bounds each time. fraction clamps where the needle points, but the printed
 * number is never clamped. Segment carries one arc's start share, end share and colour, and its
 * Parcel constructor reads them in the order writeToParcel writes them.
 */
package com.obtera.emfcamera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dial of coloured segments with a needle that shows the value against the range (0..range).
 */
public class GaugeView extends View {
    /**
     * The dial starts at the lower left and sweeps clockwise to the lower right.
     */
    private static final float START_ANGLE = 150;
    /**
     * Canvas angles run clockwise from three o'clock, so the arc ends at 150 + 240 = 390, which is
     * 30 degrees at the lower right; the 120 degrees left open at the bottom hold the value text.
     */
    private static final float SWEEP_ANGLE = 240;

    /**
     * The shares run from 0 to 1 with no gap or overlap, so the three arcs together fill the whole
     * sweep; they are drawn in this order.
     */
    private final Segment[] segments = new Segment[] {
        new Segment(0f, 0.5f, Color.parseColor("#27AE60")),
        new Segment(0.5f, 0.8f, Color.parseColor("#F1C40F")),
        new Segment(0.8f, 1f, Color.parseColor("#E74939"))
    };
    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, so onDraw allocates no rectangle.
     */
    private final RectF arcBounds = new RectF();
    /**
     * Neither field is checked when set; a range of zero or below only parks the needle at the
     * start, through fraction.
     */
    int value;
    int range;

    public GaugeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        dialPaint.setColor(0x99000000);
        segmentPaint.setStyle(Paint.Style.STROKE);
        needlePaint.setColor(Color.WHITE);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRange(int range) {
        this.range = range;
        // Only schedules a redraw; the new value appears on the next onDraw.
        invalidate();
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    /**
     * Does the same as the two setters called in turn, with a single invalidate.
     */
    public void setValueAndRange(int value, int range) {
        this.value = value;
        this.range = range;
        invalidate();
    }

    /**
     * Share of the range that the value fills, kept within the dial.
     */
    private float fraction() {
        // Example: value 250 over range 200 gives 1.25, clamped to 1, which puts the needle at the
        // end; value -5 gives 0; range 0 skips the division and gives 0.
        return range > 0 ? Math.max(0f, Math.min(1f, (float) value / range)) : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side keeps the dial round and inside the view, centred along the longer
        // side.
        final float size = Math.min(getWidth(), getHeight());
        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;
        final float stroke = size / 10;
        // The arc stroke is centred on the radius, so its outer edge lies at size/2 - stroke/2,
        // inside the disc: in a 400 by 300 view, size is 300, stroke 30 and radius 120, so the
        // outer edge is at 135 against a disc radius of 150.
        final float radius = size / 2 - stroke;

        canvas.drawCircle(centerX, centerY, size / 2, dialPaint);
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        segmentPaint.setStrokeWidth(stroke);
        for (Segment segment : segments) {
            segmentPaint.setColor(segment.color);
            canvas.drawArc(arcBounds, START_ANGLE + SWEEP_ANGLE * segment.from,
                    SWEEP_ANGLE * (segment.to - segment.from), false, segmentPaint);
        }

        // Example: fraction 0.5 gives 150 + 120 = 270 degrees; cos is 0 and sin is -1, and because
        // screen y grows downward the needle points straight up.
        final double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * fraction());
        needlePaint.setStrokeWidth(stroke / 3);
        canvas.drawLine(centerX, centerY, centerX + (float) (Math.cos(angle) * radius),
                centerY + (float) (Math.sin(angle) * radius), needlePaint);

        textPaint.setTextSize(size / 6);
        // y is the text baseline, a third of the size below the centre, which falls in the open
        // gap at the bottom; the value is printed as given, even past the range.
        canvas.drawText(String.valueOf(value), centerX, centerY + size / 3, textPaint);
    }

    /**
     * Coloured part of the dial, from and to as shares of the range.
     */
    public static class Segment implements Parcelable {
        /**
         * Android rebuilds Parcelable objects through a public static field with this name.
         */
        public static final Parcelable.Creator CREATOR = new SegmentCreator();

        final float from;
        final float to;
        final int color;

        Segment(float from, float to, int color) {
            this.from = from;
            this.to = to;
            this.color = color;
        }

        Segment(Parcel parcel) {
            // Reads from, to and color in the order writeToParcel writes them; changing one order
            // without the other would swap the fields.
            this(parcel.readFloat(), parcel.readFloat(), parcel.readInt());
        }

        @Override
        public int describeContents() {
            // No field is a file descriptor, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeFloat(from);
            parcel.writeFloat(to);
            parcel.writeInt(color);
        }
    }
}
