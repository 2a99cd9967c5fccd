/*
 * Builds an m_2 shape that holds a RectF, allocated once so subclasses such as SliderThumb can
 * refill it on each draw.
 */
package shapes;

import android.graphics.Paint;
import android.graphics.RectF;

import androidx.appcompat.widget.m_2;

import config.ThumbConfig;

public class BoundsShape extends m_2  {

  public RectF bounds ;

  public BoundsShape(Paint fillPaint , ThumbConfig thumbConfig){
    super(fillPaint , thumbConfig, 7);
    this.bounds = new RectF();
  }

  }
