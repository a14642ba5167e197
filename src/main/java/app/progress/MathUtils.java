/*
 * Linear interpolation between two floats, and its inverse that recovers the fraction.
 */
package app.progress;

public class MathUtils {

  public static float inverseLerp(float start, float end, float value) {
    return (value - start) / (end - start);
  }

  public static float lerp(float start, float end, float percent) {
    return start + percent * (end - start);
  }

}
