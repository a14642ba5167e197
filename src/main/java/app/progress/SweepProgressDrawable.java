/*
 * Draws a stroked ring shaded by a sweep gradient that runs from a fully transparent form of the
 * chosen color to a partly opaque one, which gives a fading tail around the circle.
 */
package app.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

public class SweepProgressDrawable extends Drawable {

  private final Paint paint;
  private int color;

  public SweepProgressDrawable(int size) {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(size);
    color = Color.WHITE;
  }

  /**
   * The color is only read when onBoundsChange builds the gradient, so it must be set before the
   * bounds are.
   */
  public void setColor(int color) {
    this.color = color;
  }

  @Override
  public void draw(Canvas canvas) {
    // The radius is pulled in by half the stroke so the stroke stays inside the bounds. For
    // example, 48x48 bounds with a 4 px stroke give a radius of 24 - 2 = 22.
    Rect rect = getBounds();
    float radius = Math.min(rect.width(), rect.height()) / 2f;
    radius -= paint.getStrokeWidth() / 2f;
    canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
  }

  @Override
  public int getOpacity() {
    // The sweep starts fully transparent, so the drawable is never opaque.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    int startColor = ColorUtils.setAlphaComponent(color, 0);
    int endColor = ColorUtils.setAlphaComponent(color, 204);
    paint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(), startColor, endColor));
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

}
