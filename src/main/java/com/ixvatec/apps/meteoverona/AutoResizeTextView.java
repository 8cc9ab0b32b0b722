/*
 * Fits text to its box: resizeText lays the text out with a StaticLayout at sizes falling one
 * pixel at a time from the construction-time size, and applies the first size that keeps within
 * both the line limit and the inner height. Text changes and size changes both rerun the search
 * from the top size, so shorter text grows back.
 */
package com.ixvatec.apps.meteoverona;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that makes its text smaller, down to MIN_TEXT_SIZE pixels, until it fits its box within
 * its line limit. The size set in the layout is the largest it uses.
 */
public class AutoResizeTextView extends TextView {
	/**
	 * Loop floor: with a whole-pixel start of 20, sizes 20 down to 9 are tried, and 8 is applied
	 * even if the text still overflows.
	 */
	private static final float MIN_TEXT_SIZE = 8;
	/**
	 * Read once in the constructor, so the setTextSize calls made by resizeText never change it.
	 */
	private float mMaxTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMaxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		resizeText(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeText(w, h);
	}

	private void resizeText(int width, int height) {
		int textWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int textHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
		CharSequence text = getText();
		// An unmeasured view (width or height 0) or empty text keeps its current size.
		if (text == null || text.length() == 0 || textWidth <= 0 || textHeight <= 0) {
			return;
		}
		TextPaint paint = new TextPaint(getPaint());
		float size = mMaxTextSize;
		while (size > MIN_TEXT_SIZE) {
			paint.setTextSize(size);
			StaticLayout layout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), true);
			if (layout.getLineCount() <= getMaxLines() && layout.getHeight() <= textHeight) {
				break;
			}
			size -= 1;
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
