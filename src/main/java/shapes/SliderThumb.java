/*
 * Draws a slider thumb as a circle at the given point plus a rounded rectangle spanning a Bounds
 * state, using the inherited ThumbConfig and Paint.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import config.Orientation;
import config.ThumbConfig;
import drawstate.DrawState;
import drawvalues.Bounds;

public final class SliderThumb extends BoundsShape {

  public SliderThumb(Paint fillPaint , ThumbConfig thumbConfig){
    super(fillPaint , thumbConfig);

  }

  /**
   * Any state that isn't Bounds draws nothing.
   */
  public final void draw(Canvas canvas , DrawState state , int x , int y) {

    if( !(state instanceof Bounds)){
      return ;
    }

    Bounds bounds = (Bounds) state;
    int start = bounds.start;
    int end = bounds.end;
    // Integer division: a size of 21 gives a half-thickness of 10.
    int diff = bounds.size/2;

    int radius = ((ThumbConfig) c).radius;
    int fillColor = ((ThumbConfig) c).fillColor;
    int strokeColor = ((ThumbConfig) c).strokeColor;


    // Horizontal example: start 10, end 90, size 20 and y 50 give the rectangle (10,40)-(90,60).
    if (((ThumbConfig) c).getOrientation() == Orientation.HORIZONTAL) {
      this.bounds.left = start;
      this.bounds.right = end;
      this.bounds.top = y - diff;
      this.bounds.bottom = y + diff;
    }else{
      this.bounds.left = x - diff;
      this.bounds.right = x + diff;
      this.bounds.top = start;
      this.bounds.bottom = end;
    }


    ((Paint) b).setColor(fillColor);
    // Both draws share one Paint, so its colour is set right before each draw call.
    canvas.drawCircle(x  , y , radius , (Paint) b);

    ((Paint) b).setColor(strokeColor);
    canvas.drawRoundRect(this.bounds , radius ,radius , (Paint) b);


  }
}
