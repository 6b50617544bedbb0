/*
 * Progress is clamped to 0..max whenever it is set, and every setter redraws. onDraw fits the ring
 * into the largest centred square. It draws the grey full circle first and the red arc on top,
 * then the texts. Stroke widths and text sizes are given in dp and scaled by screen density.
 */
package com.fennero.voicechanger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress view: a ring with an arc for progress / max drawn clockwise from the top, the
 * percentage in the middle (unless turned off) and a smaller text below the middle.
 */
public class DonutProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int max = 100;
    private int progress;
    private boolean drawPercent = true;
    private String innerBottomText = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are dp times density: at density 2, the 10 dp stroke is 20 px wide.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(10 * density);
        ringPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(10 * density);
        arcPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36 * density);
        textPaint.setColor(Color.rgb(0x42, 0x42, 0x42));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setTextSize(22 * density);
        bottomTextPaint.setColor(Color.rgb(0x42, 0x42, 0x42));
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, so max stays positive for the divisions in onDraw.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setDrawPercent(boolean drawPercent) {
        this.drawPercent = drawPercent;
        invalidate();
    }

    public void setInnerBottomText(String text) {
        // Null is stored as empty, which onDraw treats as no bottom text.
        innerBottomText = text == null ? "" : text;
        invalidate();
    }

    public String getInnerBottomText() {
        return innerBottomText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke stays inside the square. For a
        // 300×200 view with a 20 px stroke: size 200, left 50, top 0, and the oval runs 60..240 by
        // 10..190.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // -90 degrees is the top, and the sweep is the fraction of a full turn: 25 of 100 gives a
        // 90-degree arc clockwise to the right side.
        canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Integer division truncates, so 2 of 3 shows 66%. The baseline shift centres the text
        // vertically on the middle.
        if (drawPercent)
            canvas.drawText(progress * 100 / max + "%", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        // The bottom text's baseline sits a quarter of the ring size below the centre; a 200 px
        // ring puts it 50 px down.
        if (!innerBottomText.isEmpty())
            canvas.drawText(innerBottomText, cx, cy + size / 4, bottomTextPaint);
    }
}
