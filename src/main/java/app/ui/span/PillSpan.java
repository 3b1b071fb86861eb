/*
 * Draws a span's text over a filled circle and reserves a fixed width for it in the line.
 */
package app.ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class PillSpan extends ReplacementSpan {

    public int backgroundColor ;
    public int textColor ;

    public PillSpan(int backgroundColor, int textColor) {

        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();

        paint.setColor(backgroundColor);
        // A circle of radius 30 centred 30 px right of x and 15 px above the baseline spans x to
        // x+60, inside the 80 px width.
        canvas.drawCircle(x + 30, y-15, 30, paint);

        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 15, y, paint);
        // Restoring the color leaves later text drawn with the same Paint unaffected.
        paint.setColor(oldColor);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is 80 px whatever the text, and fm is left untouched, so line height does not
        // change.
        return 80;
    }
}
