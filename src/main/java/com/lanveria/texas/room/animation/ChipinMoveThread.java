/*
 * Sweeps the bets in front of nine seats into the pot area, then records the pot totals. The first
 * exec hides each chip-in's text and stores its start point and distance to the last pot's
 * position. It also plays the chip sound. Each of the next 25 calls moves all nine chip-ins, and
 * the final one snaps them onto the pot. The call after that unregisters, resets the chip-in
 * manager and writes one total per pot, creating any missing Pool.
 */
package com.lanveria.texas.room.animation;

import android.graphics.Canvas;

import com.lanveria.texas.room.entity.Pool;
import com.lanveria.texas.room.manager.ChipinManager;
import com.lanveria.texas.room.manager.PoolManager;
import com.lanveria.texas.room.manager.RoomManager;
import com.lanveria.texas.room.manager.SoundManager;
import com.lanveria.texas.room.utils.PoolConstants;

public class ChipinMoveThread implements Animation {
	private ChipinManager chipinManager = null;
	/** 移动到奖池的坐标 */
	int poolX = 0;
	int poolY = 0;
	/**
	 * 每一个筹码的移动量
	 * */
	double[] deepX = null;
	double[] deepY = null;
	/** 每个筹码初始化坐标 */
	float[] initX = null;
	float[] initY = null;
	/**
	 * 移动步骤
	 */
	private int step = 0;
	/**
	 * 初始化标识
	 */
	boolean init = true;
	/** 总共移动步骤 */
	private int count = 25;
	long[] potsarray;
	// 构造方法
	public ChipinMoveThread(long[] potsarray) {
		super();
		this.potsarray = potsarray;
	}

	@Override
	public void exec(Canvas canvas) {
		/*
		 * 初始化
		 */
		if (init) 
		{
			chipinManager = RoomManager.getInstance(null).getChipinManager();
			/*
			 * 获取最后一个奖池的坐标
			 */
			poolX = PoolConstants.getPositionX(potsarray.length-1);
			poolY = PoolConstants.getPositionY(potsarray.length-1);
			
			// Sized to nine, one slot per seat's chip-in, so the chip-in manager must supply
			// indices 0 to 8.
			deepX = new double[9];
			deepY = new double[9];
			/*
			 * 获取初始坐标
			 */
			initX = new float[9];
			initY = new float[9];
			
			for (int m = 0; m < 9; m++) 
			{
				chipinManager.getChipin(m).setShowText(false);
				initX[m] = chipinManager.getChipin(m).getMovePositionX();
				initY[m] = chipinManager.getChipin(m).getMovePositionY();
				// Distances are signed, so chips move in whichever direction the pot lies.
				deepX[m] = poolX - initX[m];
				deepY[m] = poolY - initY[m];
			}
			SoundManager.play("ydcm");
			init = false;
		} 
		// Totals are written only after the sweep ends, so the pot amounts change once the chips
		// have arrived.
		if (step >= count) 
		{
			RoomManager.getInstance(null).getAnimationManager().setCurrentAnimation(null);
			chipinManager.reset();
			RoomManager roomManager = RoomManager.getInstance(null);
			for(int k=0; k< potsarray.length; k++)
			{
				PoolManager poolManager = roomManager.getPoolManager();
				Pool pool = poolManager.getPool(k);
				// A pot index with no Pool yet gets a new one, so a side pot created this round
				// appears once it is filled.
				if(pool==null)
				{
					pool = new Pool(k);
					pool.setId(k);
					poolManager.setPool(k, pool);
				}
				pool.setMoney(potsarray[k]);
				
			}
		} 
		else 
		{
			if (step >= 0 && step < count) 
			{
				// Double interpolation at step 24 reaches only 24/25 of the distance, e.g. start
				// 100 and pot 350 give 340, so the final frame places every chip exactly on the
				// pot.
				if(step==count-1)
				{
					for(int j = 0; j<9; j++)
					{
						chipinManager.getChipin(j).setMovePositionX(poolX);
						chipinManager.getChipin(j).setMovePositionY(poolY);
					}
					step++;
					return;
				}
				for(int j = 0; j<9; j++)
				{
					chipinManager.getChipin(j).setMovePositionX((float) (initX[j] + deepX[j] * step / count));
					chipinManager.getChipin(j).setMovePositionY((float) (initY[j] + deepY[j] * step / count));
				}
				step++;
			}
		}
	}

}
