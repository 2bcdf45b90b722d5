/*
 * Lays a string out as justified lines. onMeasure splits the text into word lines that fit the
 * width inside the padding, records which lines close a paragraph, and takes the height from the
 * line count. onDraw then spaces each stored line, so it relies on the lines from the latest
 * measure pass. Setters that can change where lines break request a new layout as well as a
 * redraw.
 */
package com.velnotro.crystalpos.Model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its text in lines that fill its width: the spare room of every line but a paragraph's
 * last is spread between its words. The alignment places those last lines.
 */
public class JustifiedTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int lineSpacing;
    private Paint.Align alignment = Paint.Align.LEFT;
    /** Each line's words, and whether the line ends its paragraph. */
    private final List<String[]> lines = new ArrayList<>();
    /**
     * Runs parallel to lines: index i tells whether line i is the last line of its paragraph.
     */
    private final List<Boolean> lastLines = new ArrayList<>();

    public JustifiedTextView(Context context) {
        this(context, null);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        // The default size goes through setTextSize so it is converted from sp to pixels like any
        // later size.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int unit, float size) {
        // applyDimension turns the unit and size into pixels, so 14 sp at a scaled density of 2.0
        // becomes 28 px.
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        requestLayout();
        invalidate();
    }

    public void setAlignment(Paint.Align alignment) {
        this.alignment = alignment;
        // Alignment only moves paragraph-ending lines sideways, so the line breaks and height stay
        // valid and a redraw is enough.
        invalidate();
    }

    private int lineHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Ascent is negative, so with an ascent of -11, a descent of 3 and lineSpacing 4 each line
        // takes 3 + 11 + 4 = 18 px.
        return fm.descent - fm.ascent + lineSpacing;
    }

    /** Breaks the text into lines no wider than width, word by word. */
    private void breakLines(int width) {
        lines.clear();
        lastLines.clear();
        float space = paint.measureText(" ");
        // Each piece between newlines is a paragraph. String.split drops trailing empty pieces, so
        // trailing newlines add no lines. An empty paragraph in the middle still yields one line
        // holding a single empty word.
        for (String paragraph : text.split("\n")) {
            List<String> line = new ArrayList<>();
            float used = 0;
            for (String word : paragraph.trim().split("\\s+")) {
                float w = paint.measureText(word);
                // A word always joins an empty line, so a word wider than the width gets a line of
                // its own and runs past the edge.
                if (!line.isEmpty() && used + space + w > width) {
                    lines.add(line.toArray(new String[0]));
                    lastLines.add(false);
                    line.clear();
                    used = 0;
                }
                // The space counts only between words. With width 100, a space of 5 and three
                // words of 40, the second word makes 85, and the third would make 130, so it
                // starts a new line.
                used += (line.isEmpty() ? 0 : space) + w;
                line.add(word);
            }
            lines.add(line.toArray(new String[0]));
            lastLines.add(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is kept at least 1 px even when the padding is wider than the view.
        breakLines(Math.max(1, width - getPaddingLeft() - getPaddingRight()));
        int height = lines.size() * lineHeight() + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most height spec override the height the text needs.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The first baseline sits one ascent below the top padding, so the tops of the glyphs
        // touch the padding.
        float y = getPaddingTop() - paint.getFontMetricsInt().ascent;
        for (int i = 0; i < lines.size(); i++) {
            String[] words = lines.get(i);
            float wordsWidth = 0;
            for (String word : words) {
                wordsWidth += paint.measureText(word);
            }
            float gap = paint.measureText(" ");
            float x = getPaddingLeft();
            if (!lastLines.get(i) && words.length > 1) {
                // Inner lines spread all spare room over the gaps. For a width of 200 and four
                // words totalling 140, each of the three gaps becomes 20.
                gap = (width - wordsWidth) / (words.length - 1);
            } else {
                // Paragraph-ending lines and single words keep one-space gaps, and spare is the
                // room left over. CENTER shifts the line by half of it, RIGHT by all of it, and
                // LEFT leaves x at the padding.
                float spare = width - wordsWidth - gap * (words.length - 1);
                if (alignment == Paint.Align.CENTER) x += spare / 2;
                if (alignment == Paint.Align.RIGHT) x += spare;
            }
            for (String word : words) {
                canvas.drawText(word, x, y, paint);
                x += paint.measureText(word) + gap;
            }
            y += lineHeight();
        }
    }
}
