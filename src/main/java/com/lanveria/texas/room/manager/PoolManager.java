/*
 * Holds nine Pool objects indexed 0 to 8, each built with its own index. They are reset in place
 * between hands and drawn in index order. Clicks are ignored.
 */
package com.lanveria.texas.room.manager;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.lanveria.texas.room.entity.Pool;
import com.lanveria.texas.room.utils.interfaces.Drawable;
import com.lanveria.texas.room.utils.interfaces.ManagerClickable;

/***
 * 
 *  底池管理类
 */
public class PoolManager implements Drawable, ManagerClickable {
	/***
	 * 底池的数组  下标依次对应的范围是 [0  8]
	 */
	private Pool[] pools = new Pool[9];

	public PoolManager() {
		for (int i = 0; i < pools.length; i++) {
			pools[i] = new Pool(i);
		}
	}

	/***
	 * 重置
	 */
	public void reset() {
		for (int i = 0; i < pools.length; i++) {
			pools[i].reset();
		}
	}

	@Override
	public void drawSelf(Canvas canvas) {
		for (int i = 0; i < pools.length; i++) {
			// setPool can store null in a slot, so empty slots are skipped when drawing.
			if (pools[i] != null) {
				pools[i].drawSelf(canvas);
			}
		}
	}

	@Override
	public void onClick(MotionEvent event, Object... args) {

	}

    /***
     * 得到底池
     * @param poolId 底池索引，范围为[0 8]
     *  @return 底池
     */
	public Pool getPool(int poolId) {
		// Out-of-range ids return null instead of throwing.
		if (poolId >= 0 && poolId <= 8) {
			return pools[poolId];
		}

		return null;
	}
	
	/***
	 * 设置底池
	 * @param poolId 底池索引，范围为[0 8]
	 * @param pool 底池
	 */
	public void setPool(int poolId, Pool pool) {
		// Out-of-range ids are silently ignored. The given object replaces the slot, so later
		// reset and drawSelf calls act on it.
		if (poolId >= 0 && poolId <= 8) {
			pools[poolId]=pool;
		}
	}
}
