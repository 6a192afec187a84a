package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;

import com.rennevan.microchipmonsters.CellBlockGroup;

/**
 * State of mine when it is dormant (e.g. not yet launched from Torpedo)
 *
 */
public class MineHiddenAnim extends MineAnim
{

  /**
   * Backs DORMANT. Every method does nothing, so a dormant mine costs no work or drawing.
   */
  public MineHiddenAnim(int fps, int frames)
  {
    super(fps, frames);
    
  }

  @Override
  public void playSound()
  {
    //no sound for hidden !

  }

  @Override
  public void update(long gametime, long lasttime, Mine mine, CellBlockGroup cbg)
  {
    //no update for hidden !
  }

  @Override
  public void draw(Canvas c, final Mine mine)
  {
    //nothing drawn for hidden !

  }

}
