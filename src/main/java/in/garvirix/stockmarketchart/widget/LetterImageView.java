package in.garvirix.stockmarketchart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that draws one letter on a coloured square or circle.
 */
public class LetterImageView extends AppCompatImageView {

    private char mLetter;
    private boolean isOval;
    private int mTextColor = Color.WHITE;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBackgroundPaint.setColor(Color.rgb(0, 121, 107));
    }

    public void setLetter(char letter) {
        mLetter = letter;
        invalidate();
    }

    public char getLetter() {
        return mLetter;
    }

    public void setOval(boolean oval) {
        isOval = oval;
        invalidate();
    }

    /**
     * Takes a colour value or, as the topic adapter passes, a colour resource id.
     */
    public void setTextColor(int textColor) {
        try {
            mTextColor = getResources().getColor(textColor);
        } catch (Exception e) {
            mTextColor = textColor;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth(), height = getHeight();
        if (isOval) {
            canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, mBackgroundPaint);
        } else {
            canvas.drawRect(0, 0, width, height, mBackgroundPaint);
        }
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(height / 2);
        canvas.drawText(String.valueOf(mLetter), width / 2,
                height / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
