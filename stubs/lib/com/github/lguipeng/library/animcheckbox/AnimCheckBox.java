// Small working replacement for AnimCheckBox (com.github.lguipeng.library.animcheckbox) written for this app: a drawn check box with a change listener.
package com.github.lguipeng.library.animcheckbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class AnimCheckBox extends View {
    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnimCheckBox(Context context) {
        this(context, null);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled())
                    setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The listener hears every change of state, whether it comes from a tap or from this call.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked)
            return;
        this.checked = checked;
        invalidate();
        if (listener != null)
            listener.onChange(checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 2f - paint.getStrokeWidth();
        // ticked: a filled green disc with a white tick; unticked: a grey ring
        paint.setColor(checked ? Color.rgb(76, 175, 80) : Color.GRAY);
        paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawCircle(w / 2f, h / 2f, r, paint);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            Path path = new Path();
            path.moveTo(w / 2f - r * 0.5f, h / 2f);
            path.lineTo(w / 2f - r * 0.1f, h / 2f + r * 0.4f);
            path.lineTo(w / 2f + r * 0.55f, h / 2f - r * 0.35f);
            canvas.drawPath(path, paint);
        }
    }

    public interface OnCheckedChangeListener {
        void onChange(boolean checked);
    }
}
