/*
 * Draws text with an outline by painting it twice: first thick and bold in the stroke colour, then
 * plainly in the fill colour on top. Colours come from constructor arguments or from the
 * StrokeTextView styleable attributes. During onDraw each colour goes into the paint and, by
 * reflection, into TextView's current text colour field. The paint settings are restored between
 * the two passes.
 */
package com.fennero.voicechanger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView {
    private boolean strokeEnabled = true;
    TextPaint paint;
    int fillColor;
    int strokeColor;
    
    public StrokeTextView(Context context, int strokeColor, int fillColor) {
        super(context);
        paint = this.getPaint();
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = this.getPaint();

        // Reads index 0 of R.styleable.StrokeTextView as the fill colour and index 1 as the stroke
        // colour; both fall back to 0xFFFFFF when unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        fillColor = typedArray.getColor(0, 0xFFFFFF);
        strokeColor = typedArray.getColor(1, 0xFFFFFF);
        typedArray.recycle();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle, int strokeColor, int fillColor) {
        super(context, attrs, defStyle);
        paint = this.getPaint();
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    /**
     * Also writes TextView's private mCurTextColor, because TextView's own drawing takes the paint
     * colour from that field and would otherwise replace it. If reflection fails, the stack trace
     * is printed and only the paint colour changes.
     */
    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline pass runs first, so the fill pass drawn afterwards covers the inner half of
        // the stroke.
        if(strokeEnabled) {
            setTextColorUseReflection(strokeColor);
            paint.setStrokeWidth(5); //描边宽度
            paint.setStyle(Paint.Style.FILL_AND_STROKE); //描边种类
            paint.setFakeBoldText(true); //外层text采用粗体
            paint.setShadowLayer(1f, 0f, 0f, 0); //字体的阴影效果

            super.onDraw(canvas);

            // Resets the colour, stroke width, weight and shadow so the final super.onDraw draws
            // plain fill text over the outline.
            setTextColorUseReflection(fillColor);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(false);
            paint.setShadowLayer(0f, 0f, 0f, 0);
        }
        // Runs in both cases; with the stroke disabled this is the only pass.
        super.onDraw(canvas);
    }
}
