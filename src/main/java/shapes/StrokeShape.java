/*
 * Builds an m_2 shape and keeps a separate anti-aliased stroke Paint whose width comes from
 * thumbConfig.strokeWidth.
 */
package shapes;

import android.graphics.Paint;

import androidx.appcompat.widget.m_2;

import config.ThumbConfig;

public final class StrokeShape extends m_2  {

  public Paint strokePaint;

  public StrokeShape(Paint strokePaint , ThumbConfig thumbConfig){
    super(strokePaint , thumbConfig, 7);
    this.strokePaint = new Paint();
    this.strokePaint.setStyle(Paint.Style.STROKE);
    this.strokePaint.setAntiAlias(true);
    this.strokePaint.setStrokeWidth(thumbConfig.strokeWidth);
  }

  }
