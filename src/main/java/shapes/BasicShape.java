/*
 * Builds a shape by passing the paint, config and 7 to the m_2 constructor.
 */
package shapes;

import android.graphics.Paint;

import androidx.appcompat.widget.m_2;

import config.ThumbConfig;

public final class BasicShape extends m_2 {

  public BasicShape(Paint strokePaint , ThumbConfig thumbConfig){
    super(strokePaint , thumbConfig, 7);
  }

}
