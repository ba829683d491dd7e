/*
 * Models one chip pile on the table. It has a settled amount and an amount moving toward it, and
 * each is shown as a stack of up to five Coin images, with the settled amount also drawn as text.
 * setMoney and setMoveMoney turn a number into chips greedily, from the largest denomination down.
 * setMoveMoney also lowers the settled amount by the moving amount. The pile's position comes from
 * PoolConstants by id and reset restores it, while the moving stack's position can be changed on
 * its own. The setters and drawSelf lock the same list objects, so rebuilding a stack and drawing
 * it cannot interleave.
 */
package com.lanveria.texas.room.entity;

import android.graphics.Canvas;

import com.lanveria.texas.room.manager.PaintManager;
import com.lanveria.texas.room.utils.GameConfig;
import com.lanveria.texas.room.utils.PoolConstants;

import java.util.ArrayList;
import java.util.List;

public class Pool {
	// 等待移动到这个池子的筹码
	private List<Coin> moveCoins;

	// 此池子中有的筹码
	private List<Coin> coins;

	// 此池子当前的筹码
	private long money;
	// 等待移动到此池子的筹码
	private long moveMoney;

	// 池子的位置
	private int positionX;
	private int positionY;
	// 等待移入池子的位置
	private float movePositionX;
	private float movePositionY;

	// 池子的id
	private int id;

	/**
	 * 得到X坐标
	 * 
	 * @return positionX
	 */
	public int getPositionX() {
		return positionX;
	}

	/**
	 * 设置X坐标
	 * 
	 * @param positionX
	 */
	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	/**
	 * 得到Y坐标
	 * 
	 * @return positionY
	 */
	public int getPositionY() {
		return positionY;
	}

	/**
	 * 设置Y坐标
	 * 
	 * @param positionY
	 */
	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}

	private boolean showText = true;

	/**
	 * The id selects the start position from PoolConstants. Both stacks start as five empty slots.
	 */
	public Pool(int id) {
		this.id = id;
		movePositionX = positionX = PoolConstants.getPositionX(id);
		movePositionY = positionY = PoolConstants.getPositionY(id);

		moveCoins = new ArrayList<Coin>();
		coins = new ArrayList<Coin>();
		for (int i = 0; i < 5; i++) {
			coins.add(null);
			moveCoins.add(null);
		}
	}

	/**
	 * 是否显示文字
	 * 
	 * @return
	 */
	public boolean isShowText() {
		return showText;
	}

	/**
	 * Recycles the bitmaps of both stacks, zeroes both amounts and puts both positions back where
	 * PoolConstants places this id.
	 */
	public void reset() {
		movePositionX = positionX = PoolConstants.getPositionX(id);
		movePositionY = positionY = PoolConstants.getPositionY(id);
		clear();
		clearMove();
		showText = true;
		moveMoney = money = 0;
	}

	public long getMoveMoney() {
		return moveMoney;
	}

	public long getMoney() {
		return money;
	}

	/**
	 * 得到将要移动到池子的x坐标
	 * 
	 * @return movePositionX
	 */
	public float getMovePositionX() {
		return movePositionX;
	}

	/**
	 * 设置将要移动到池子的x坐标
	 * 
	 * @param movePositionX
	 */
	public void setMovePositionX(float movePositionX) {
		this.movePositionX = movePositionX;
	}

	/**
	 * 得到将要移动到池子的y坐标
	 * 
	 * @return movePositionY
	 */
	public float getMovePositionY() {
		return movePositionY;
	}

	/**
	 * 设置将要移动到池子的y坐标
	 * 
	 * @param movePositionY
	 */
	public void setMovePositionY(float movePositionY) {
		this.movePositionY = movePositionY;
	}

	/**
	 * Each chip's bitmap is recycled before its slot is emptied, so rebuilding a stack does not
	 * leave old bitmaps alive.
	 */
	private void clear() {
		synchronized (coins) {
			for (int i = 0; i < 5; i++) {
				if (coins.get(i) != null) {
					coins.get(i).recycle();
					coins.set(i, null);
				}
			}
		}
	}

	private void clearMove() {
		synchronized (moveCoins) {
			for (int i = 0; i < 5; i++) {
				if (moveCoins.get(i) != null) {
					moveCoins.get(i).recycle();
					moveCoins.set(i, null);
				}
			}
		}
	}

	/**
	 * Rebuilds the settled stack greedily. For example, 1260 becomes one "1k", two "100", one "50"
	 * and one "10", which is exactly five chips. Any chips past the fifth are dropped, but money
	 * keeps the full value. A zero amount leaves the stack empty. A negative amount matches no
	 * denomination, so no chips are built, and drawSelf then skips this stack and its text.
	 */
	public void setMoney(long money) {
		this.money = money;
		clear();
		int position = 0;
		if (money != 0) {
			synchronized (coins) {
				int i = 0;
				// 判断是否小于面额,大于就用大面额
				while (money / 10000000 > 0) {
					i = (int) (money / 10000000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("1000w"));
							position++;
						}

					}

					money %= 10000000;

				}
				while (money / 5000000 > 0) {
					i = (int) (money / 5000000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("500w"));
							position++;
						}
					}
					money %= 5000000;

				}
				while (money / 1000000 > 0) {
					i = (int) (money / 1000000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("100w"));
							position++;
						}					}
					money %= 1000000;

				}

				while (money / 500000 > 0) {
					i = (int) (money / 500000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("50w"));
							position++;
						}					}
					money %= 500000;

				}
				while (money / 100000 > 0) {
					i = (int) (money / 100000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("10w"));
							position++;
						}					}
					money %= 100000;

				}

				while (money / 50000 > 0) {
					i = (int) (money / 50000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("5w"));
							position++;
						}					}
					money %= 50000;

				}
				while (money / 10000 > 0) {
					i = (int) (money / 10000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("1w"));
							position++;
						}					}
					money %= 10000;

				}

				while (money / 5000 > 0) {
					i = (int) (money / 5000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("5k"));
							position++;
						}					}
					money %= 5000;

				}
				while (money / 1000 > 0) {
					i = (int) (money / 1000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("1k"));
							position++;
						}					}
					money %= 1000;

				}
				while (money / 500 > 0) {
					i = (int) (money / 500);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("500"));
							position++;
						}					}
					money %= 500;

				}
				while (money / 100 > 0) {
					i = (int) (money / 100);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("100"));
							position++;
						}
					}
					money %= 100;

				}
				while (money / 50 > 0) {
					i = (int) (money / 50);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("50"));
							position++;
						}					}
					money %= 50;

				}
				while (money / 10 > 0) {
					i = (int) (money / 10);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("10"));
							position++;
						}
					}
					money %= 10;

				}
				while (money / 5 > 0) {
					i = (int) (money / 5);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("5"));
							position++;
						}					}
					money %= 5;

				}
				while (money / 2 > 0) {
					i = (int) (money / 2);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("2"));
							position++;
						}					}
					money %= 2;

				}
				// The remainder is 0 or 1 at this point, so a single pass places at most one "1"
				// chip and the break ends the loop.
				while (money / 1 > 0) {
					i = (int) (money / 1);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							coins.set(position, new Coin("1"));
							position++;
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Stores the moving amount and rebuilds the settled stack with money minus moveMoney. It then
	 * builds the moving stack with the same greedy split. For example, with money 1000,
	 * setMoveMoney(300) leaves money at 700 and shows three "100" chips moving; calling it again
	 * with 300 drops money to 400.
	 */
	public void setMoveMoney(long moveMoney) {
		this.moveMoney = moveMoney;
		setMoney(money - moveMoney);
		clearMove();
		int position = 0;
		if (moveMoney != 0) {
			synchronized (moveCoins) {
				int i = 0;
				// 判断是否小于面额,大于就用大面额
				while (moveMoney / 10000000 > 0) {
					i = (int) (moveMoney / 10000000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("1000w"));
							position++;
						}
					}
					moveMoney %= 10000000;

				}
				while (moveMoney / 5000000 > 0) {
					i = (int) (moveMoney / 5000000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("500w"));
							position++;
						}
					}
					moveMoney %= 5000000;

				}
				while (moveMoney / 1000000 > 0) {
					i = (int) (moveMoney / 1000000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("100w"));
							position++;						}
					}
					moveMoney %= 1000000;

				}

				while (moveMoney / 500000 > 0) {
					i = (int) (moveMoney / 500000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("50w"));
							position++;						}
					}
					moveMoney %= 500000;

				}
				while (moveMoney / 100000 > 0) {
					i = (int) (moveMoney / 100000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("10w"));
							position++;						}
					}
					moveMoney %= 100000;

				}

				while (moveMoney / 50000 > 0) {
					i = (int) (moveMoney / 50000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("5w"));
							position++;						}
					}
					moveMoney %= 50000;

				}
				while (moveMoney / 10000 > 0) {
					i = (int) (moveMoney / 10000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("1w"));
							position++;
						}
					}
					moveMoney %= 10000;

				}

				while (moveMoney / 5000 > 0) {
					i = (int) (moveMoney / 5000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("5k"));
							position++;						}
					}
					moveMoney %= 5000;

				}
				while (moveMoney / 1000 > 0) {
					i = (int) (moveMoney / 1000);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("1k"));
							position++;						}
					}
					moveMoney %= 1000;

				}
				while (moveMoney / 500 > 0) {
					i = (int) (moveMoney / 500);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("500"));
							position++;
						}
					}
					moveMoney %= 500;

				}
				while (moveMoney / 100 > 0) {
					i = (int) (moveMoney / 100);

				 	for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("100"));
							position++;
						}
					}
					moveMoney %= 100;

				}
				while (moveMoney / 50 > 0) {
					i = (int) (moveMoney / 50);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("50"));
							position++;						}
					}
					moveMoney %= 50;

				}
				while (moveMoney / 10 > 0) {
					i = (int) (moveMoney / 10);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("10"));
							position++;						}				
					}
					moveMoney %= 10;

				}
				while (moveMoney / 5 > 0) {
					i = (int) (moveMoney / 5);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("5"));
							position++;						}
					}
					moveMoney %= 5;

				}
				while (moveMoney / 2 > 0) {
					i = (int) (moveMoney / 2);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("2"));
							position++;						}
					}
					moveMoney %= 2;

				}
				while (moveMoney/1 > 0) {
					i = (int) (moveMoney / 1);
					for (int j = 0; j < i; j++) {
						if (position < 5) {
							moveCoins.set(position, new Coin("1"));
							position++;
						}
					}
					break;
				}
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 描写自己
	 * 
	 * @param canvas
	 */
	public void drawSelf(Canvas canvas) {
		// down starts at 8 and falls by one for each chip drawn, so each chip is drawn one pixel
		// higher than the last. Slots are walked from 4 to 0, so the smallest denomination sits at
		// the bottom and slot 0, the largest, ends on top. With three chips in slots 0 to 2, slot
		// 2 is drawn at y, slot 1 at y-1 and slot 0 at y-2.
		int down = 8;// 叠筹码

		if (money > 0) {
			synchronized (coins) {
				for (int i = coins.size() - 1; i >= 0; i--) {
					Coin coin = coins.get(i);
					if (coin != null) {
						float tempY = positionY - (8 - down);
						coin.drawSelf(positionX, tempY, canvas);
						down--;
					}
				}
			}
		}
		// The offset is reset so that the moving stack starts at its own base position.
		down = 8;
		if (moveMoney > 0) {
			synchronized (moveCoins) {
				for (int i = moveCoins.size() - 1; i >= 0; i--) {
					Coin coin = moveCoins.get(i);
					if (coin != null) {
						float tempY = movePositionY - (8 - down);
						coin.drawSelf(movePositionX, tempY, canvas);
						down--;
					}
				}
			}
		}
		// The text shows the exact settled amount next to the pile, shifted by the GameConfig
		// margins. The moving amount is never drawn as text.
		if (money > 0) {
			int tempX = positionX + GameConfig.poolStrMarginX;
			int tempY = positionY + GameConfig.poolStrMarginY;
			canvas.drawText(money+"", tempX, tempY, PaintManager.coinPaint);
		}
	}

}
