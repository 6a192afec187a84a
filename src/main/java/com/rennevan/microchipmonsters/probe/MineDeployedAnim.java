package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;

import com.rennevan.microchipmonsters.CellBlockGroup;
import com.rennevan.microchipmonsters.MicrochipMonstersActivity;
import com.rennevan.microchipmonsters.enemies.Enemy;
import com.rennevan.microchipmonsters.enemies.EnemyStates;

/**
 * The Deployed State for mines, where they lie in wait and detonate if enemies approach them.
 * They make no proactive moves; they just wait for enemies to intercede.
 */
public class MineDeployedAnim extends MineAnim
{

  private static final long ONE_SECOND = 1000;
  private static final float BLAST_TWEAK = 1.9f;
  private static final boolean LOGOUTPUT=false;

  public MineDeployedAnim(final int fps, final int frames)
  {
    super(fps, frames);
  }

  public void playSound()
  {
    MicrochipMonstersActivity.sSFXPlayer.playLaunchSound();
  }

  /**
   * This is the hit detection that's supposed to take out enemies in proximity of the given mine.
   * @param mine
   */
  private void zapEnemies(Mine mine, CellBlockGroup cbg)
  {
    int num_enemies=CellBlockGroup.sEnemies.size();

    // Radius in pixels grows with the view through MINE_SIZE_FACTOR.
    int blast_radius = (int)(30*Mine.MINE_SIZE_FACTOR*BLAST_TWEAK+Enemy.ENEMY_SIZE_FACTOR/2f);
    for(int i=0; i<num_enemies; i++)
    {
      Enemy en=CellBlockGroup.sEnemies.get(i);
      
      // Enemy coordinates are offset by the group's position to compare them with the mine's
      // position.
      int dx=en.mX-mine.mX+cbg.mX;
      int dy=en.mY-mine.mY+cbg.mY;
      
      int length = (int)Math.sqrt(dx*dx+dy*dy);
      
      // Only THREATENING enemies are hit; others in range are ignored.
      if(length<blast_radius && en.mEnemyState.equals(EnemyStates.THREATENING))
      {
        mine.bumpKillCount();
        CellBlockGroup.bumpKills();
        en.bumpState();

        //fewer mine sets deployed so far earn a bigger bonus
        int bonus=0;
        
        if(Mine.sDeployCount<5)
          bonus=20;
        else if(Mine.sDeployCount<10)
          bonus=10;
        else
          bonus=5;
        
        if(CellBlockGroup.sActualPlayMode)
          MicrochipMonstersActivity.sScoreTracker.addScore(mine.mKillCount*20+100+bonus);
      }
      
    }

    // Cleared so the count covers one blast only.
    mine.resetKillCount();

  }
  
  public void update(final long gametime, final long lasttime, final Mine mine, final CellBlockGroup cbg)
  {
    super.update(gametime, lasttime, mine, cbg);

    if(mine.mOn)
    {
      // Detonates one second after the mine entered the deployed state.
      if(gametime-mine.mStartTime>ONE_SECOND)
      {
        // Order matters: bumpState moves to EXPLODING and plays its sound before resetFrames reads
        // the new state. Enemies are zapped once, here.
        mine.bumpState();
        mine.resetFrames();

        zapEnemies(mine, cbg);
      }
    }

  
  }

  @Override
  public void draw(Canvas c, final Mine mine)
  {
    if(mine.mOn)
    {
      c.drawCircle(mine.mX, mine.mY, mine.mCurrentFrame*Mine.MINE_SIZE_FACTOR,sStrokeCyan);
      c.drawCircle(mine.mX, mine.mY, mine.mCurrentFrameLag*Mine.MINE_SIZE_FACTOR,sPaintCyan);
    }

  }

}
