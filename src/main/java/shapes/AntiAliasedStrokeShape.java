/*
 * Builds a shape through the m_2 constructor with the given paint, config and 7. It then keeps its
 * own new Paint set to anti-aliased stroke style, with the default stroke width.
 */
package shapes;

import android.graphics.Paint;

import androidx.appcompat.widget.m_2;

import config.ThumbConfig;

public final class AntiAliasedStrokeShape extends m_2  {

  public Paint strokePaint;

  public AntiAliasedStrokeShape(Paint strokePaint , ThumbConfig thumbConfig){
    super(strokePaint , thumbConfig, 7);
    this.strokePaint = new Paint();
    this.strokePaint.setStyle(Paint.Style.STROKE);
    this.strokePaint.setAntiAlias(true);
  }

  }
