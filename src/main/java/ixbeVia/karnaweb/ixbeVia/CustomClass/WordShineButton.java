package ixbeVia.karnaweb.ixbeVia.CustomClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.sackcentury.shinebuttonlib.ShineButton;

/**
 * A ShineButton that writes its content description under its shape, as WordImageView does under
 * its image: the shape is drawn as a square at the top, the word below it, and both keep the
 * button's two colours and visibility.
 */
public class WordShineButton extends ShineButton {
    Paint paint;

    public WordShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = WordImageView.wordPaint(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight() - paint.getFontSpacing());
        canvas.save();
        canvas.translate((getWidth() - side) / 2f, 0);
        canvas.scale(side / getWidth(), side / getHeight());
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawText(WordImageView.word(this), getWidth() / 2f, getHeight() - paint.descent(), paint);
    }
}
