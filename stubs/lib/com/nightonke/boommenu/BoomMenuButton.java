// Small working replacement for BoomMenu (com.nightonke.boommenu) written for this app: a round button that, tapped, lists its buttons (image and text) in a dialog and calls the chosen one's listener with its index.
package com.nightonke.boommenu;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;

public class BoomMenuButton extends View {
    private final ArrayList<TextOutsideCircleButton.Builder> builders = new ArrayList<>();
    private ButtonPlaceEnum buttonPlaceEnum;
    private PiecePlaceEnum piecePlaceEnum;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AlertDialog dialog;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boom();
            }
        });
    }

    /**
     * Both place enums are only stored and never read here: buttons always appear as rows of a
     * dialog and the dots as one horizontal row, whereas BoomMenu lays out its buttons and pieces
     * according to these enums.
     */
    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
        this.buttonPlaceEnum = buttonPlaceEnum;
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
    }

    public void addBuilder(TextOutsideCircleButton.Builder builder) {
        builders.add(builder);
        invalidate();
    }

    public void clearBuilders() {
        builders.clear();
        invalidate();
    }

    /** Opens the menu again. */
    public void reboom() {
        // In BoomMenu, reboom() takes an open menu back in; this stub instead opens the dialog,
        // just as a tap does.
        boom();
    }

    /**
     * Shows one row per added builder, in the order added. Choosing row i closes the menu and
     * calls that builder's listener with i.
     */
    private void boom() {
        if (builders.isEmpty())
            return;
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * density);
        list.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final TextOutsideCircleButton.Builder builder = builders.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setClickable(true);

            ImageView image = new ImageView(context);
            int size = builder.getButtonRadius() > 0 ? builder.getButtonRadius() * 2 : (int) (46 * density);
            image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            int imagePad = size / 5;
            image.setPadding(imagePad, imagePad, imagePad, imagePad);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(builder.getNormalColor(context));
            image.setBackground(circle);
            image.setImageDrawable(builder.getNormalImageDrawable());
            row.addView(image);

            TextView text = new TextView(context);
            text.setText(builder.getNormalText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.getTextSize() + 2);
            text.setMaxLines(builder.getMaxLines());
            text.setEllipsize(builder.getEllipsize());
            text.setPadding(pad, 0, pad, 0);
            row.addView(text);

            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (builder.getListener() != null)
                        builder.getListener().onBoomButtonClick(index);
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        dialog = new AlertDialog.Builder(context).setView(scroll).create();
        dialog.show();
    }

    /** A dark circle with one dot per added button, in the button's piece colour. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 2f;
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(w / 2f, h / 2f, r, paint);
        int n = builders.size();
        float dot = r / 8f;
        for (int i = 0; i < n; i++) {
            paint.setColor(builders.get(i).getPieceColor(getContext()));
            canvas.drawCircle(w / 2f + (i - (n - 1) / 2f) * dot * 3f, h / 2f, dot, paint);
        }
    }
}
