package com.calvidor.zombiesinside;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws a rising number from a digit sprite sheet.
 */
public final class DigitDisplay {
	private Bitmap bitmap;
	private int x, y, value, digitWidth, digitHeight, row;
	private static Rect srcRect = new Rect(), dstRect = new Rect();
	private Boolean finished = false;
	private int frameCount = 0;
	public DigitDisplay() {
		row = 2;
	}
	DigitDisplay(Bitmap bitmap, int x, int y) {
		this.x = x;
		this.y = y;
		this.bitmap = bitmap;
		this.value = 100;
		// The sheet has 11 columns, with digits 0 to 9 in the first ten, and three rows.
		this.digitWidth = bitmap.getWidth() / 11;
		this.digitHeight = bitmap.getHeight();
		row = 2;
	}

	public final Boolean isFinished() {
		return finished;
	}

	public final void draw(Canvas canvas) {
		int sx = 0;
		int sy = 0;
		int offx = 0;
		int offy = 0;
		String s = String.valueOf(value);
		char[] c = s.toCharArray();
		Rect src1 = new Rect(), dest1 = new Rect();
		for (int i = 0; i < s.length(); i++) {
			if (c[i] == '0') {
				sx = digitWidth * 0;
				// row picks the sheet row: 2 is the bottom third, 1 the middle and 0 the top. A
				// height of 90 with row 2 gives sy 60.
				sy = digitHeight / 3 * row;
				offx = x + (digitWidth * i);
			}
			if (c[i] == '1') {
				sx = digitWidth * 1;
				sy = digitHeight / 3 * row;
				offx = x + (digitWidth * i);
			}
			if (c[i] == '2') {
				sx = digitWidth * 2;
				sy = digitHeight / 3 * row;
				offx = x + (digitWidth * i);
			}
			if (c[i] == '3') {
				sx = digitWidth * 3;
				sy = digitHeight / 3 * row;
				offx = x + (digitWidth * i);
			}
			if (c[i] == '4') {
				sx = digitWidth * 4;
				sy = digitHeight / 3 * row;
				offx = x + (digitWidth * i);
			}
			if (c[i] == '5') {
				sx = digitWidth * 5;
				sy = digitHeight / 3 * row;
				offx = x + (digitWidth * i);
			}
			if (c[i] == '6') {
				sx = digitWidth * 6;
				sy = digitHeight / 3 * row;
				offx = x + (digitWidth * i);
			}
			if (c[i] == '7') {
				sx = digitWidth * 7;
				sy = digitHeight / 3 * row;
				offx = x + (digitWidth * i);
			}
			if (c[i] == '8') {
				sx = digitWidth * 8;
				sy = digitHeight / 3 * row;
				offx = x + (digitWidth * i);
			}
			if (c[i] == '9') {
				sx = digitWidth * 9;
				sy = digitHeight / 3 * row;
				offx = x + (digitWidth * i);
			}
			src1 = new Rect(sx, sy, sx + digitWidth, sy + digitHeight / 3);
			dest1 = new Rect(offx, y, offx + digitWidth, y + digitHeight / 3);
			canvas.drawBitmap(bitmap, src1, dest1, null);
		}
		// All digits of a frame share one y, which rises 5 px each frame.
		y = y - 5;
		frameCount++;
		// row reaches 1 at frame 7, 0 at frame 14 and -1 at frame 21, which finishes the display
		// before frameCount passes 25.
		if (frameCount % 7 == 0) {
			row--;
		}
		if (frameCount > 25 || row < 0)
			finished = true;
	}
}
