package ixbeVia.karnaweb.ixbeVia.CustomClass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An ImageView that writes its content description under its image: the word of a button whose
 * only face is an icon. It keeps room for the word below the image, is at least as wide as the
 * word, and the word hides and shows with the image.
 */
public class WordImageView extends AppCompatImageView {
    Paint paint;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = wordPaint(context);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) Math.ceil(paint.getFontSpacing()));
    }

    /** The paint of a button's word: the theme's text colour, 12sp, centred. */
    static Paint wordPaint(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        paint.setColor(typedArray.getColor(0, Color.BLACK));
        typedArray.recycle();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /** The word a view writes: its content description, or nothing. */
    static String word(View view) {
        return view.getContentDescription() == null ? "" : view.getContentDescription().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(paint.measureText(word(this)));
        if (width > getMeasuredWidth())
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(word(this), getWidth() / 2f, getHeight() - paint.descent(), paint);
    }
}
