/*
 * Builds a shape by passing the fill paint, config and 7 to the m_2 constructor.
 */
package shapes;

import android.graphics.Paint;

import androidx.appcompat.widget.m_2;

import config.ThumbConfig;

public final class OvalShape extends m_2  {

  public OvalShape(Paint fillPaint , ThumbConfig thumbConfig){
    super(fillPaint , thumbConfig, 7);
  }

}
