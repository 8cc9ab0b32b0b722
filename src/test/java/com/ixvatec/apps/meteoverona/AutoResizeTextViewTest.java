/*
 * Checks, in a laid-out 120 by 50 one-line box, that long text shrinks to the largest whole-pixel
 * size that fits 120 pixels and that short text returns to the starting size.
 */
package com.ixvatec.apps.meteoverona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeTextViewTest {

	@Test
	public void textShrinksToTheLargestSizeThatFitsAndGrowsBackForShortText() {
		AutoResizeTextView view = new AutoResizeTextView(RuntimeEnvironment.getApplication());
		float max = view.getTextSize();
		view.setLayoutParams(new ViewGroup.LayoutParams(120, 50));
		view.setMaxLines(1);
		// Measure and layout give the view a real width; at width 0, resizeText changes nothing.
		view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 120, 50);
		view.setText("Sole");
		assertEquals(max, view.getTextSize(), 0f);

		String text = "Pioggia e temporali sparsi";
		view.setText(text);
		float size = view.getTextSize();
		TextPaint paint = new TextPaint(view.getPaint());
		assertTrue(size < max);
		assertTrue(paint.measureText(text) <= 120);
		// One pixel larger overflows, so the search stopped at the first step that fits.
		paint.setTextSize(size + 1);
		assertTrue(paint.measureText(text) > 120);

		// Each search restarts from the maximum, not from the shrunken size.
		view.setText("Sole");
		assertEquals(max, view.getTextSize(), 0f);
	}
}
