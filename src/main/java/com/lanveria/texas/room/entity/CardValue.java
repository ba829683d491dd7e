/*
 * Maps each card code (suit * 16 + rank) to a drawable id in a static table built when the class
 * loads. getBitmap decodes a face through BitmapUtil only the first time that code is asked for,
 * caches it, and hands the same Bitmap to every later caller. Codes missing from the table, such
 * as 0 or -1, return null without touching the cache. The method is synchronized, so the check,
 * decode and put for one code run once even when several threads draw cards.
 */
package com.lanveria.texas.room.entity;

import android.graphics.Bitmap;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.room.utils.BitmapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 牌值编码到牌面图片的映射。
 * <p>
 * 牌值编码（服务器在协议中以short传送，牌桌服务器按同一编码发牌）：
 * <pre>
 *   code = 花色 * 16 + 点数
 *   花色: 0 方块(diamonds)  1 梅花(clubs)  2 红桃(hearts)  3 黑桃(spades)
 *   点数: 2..10, 11 J, 12 Q, 13 K, 14 A
 *   例: 0x02 方块2, 0x1E 梅花A, 0x2C 红桃Q, 0x3A 黑桃10
 * </pre>
 * 0 不是合法牌值（未入座时绑定包里的空底牌为0，ProcessMarkPots也用0标记已匹配的手牌），
 * -1 表示背面朝上的牌（看不到的其他玩家手牌）。
 */
public class CardValue {

	/** 牌值编码 -> R.drawable牌面id */
	private static Map<Integer, Integer> ids = new HashMap<Integer, Integer>();

	/** 已解码的牌面，每张牌面只解码一次，所有Card共用 */
	private static Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	static {
		// 行按花色编码0..3排列：方块、梅花、红桃、黑桃
		int[][] faces = {
				{ R.drawable.card_diamonds_2, R.drawable.card_diamonds_3, R.drawable.card_diamonds_4,
						R.drawable.card_diamonds_5, R.drawable.card_diamonds_6, R.drawable.card_diamonds_7,
						R.drawable.card_diamonds_8, R.drawable.card_diamonds_9, R.drawable.card_diamonds_10,
						R.drawable.card_diamonds_j, R.drawable.card_diamonds_q, R.drawable.card_diamonds_k,
						R.drawable.card_diamonds_a },
				{ R.drawable.card_clubs_2, R.drawable.card_clubs_3, R.drawable.card_clubs_4,
						R.drawable.card_clubs_5, R.drawable.card_clubs_6, R.drawable.card_clubs_7,
						R.drawable.card_clubs_8, R.drawable.card_clubs_9, R.drawable.card_clubs_10,
						R.drawable.card_clubs_j, R.drawable.card_clubs_q, R.drawable.card_clubs_k,
						R.drawable.card_clubs_a },
				{ R.drawable.card_hearts_2, R.drawable.card_hearts_3, R.drawable.card_hearts_4,
						R.drawable.card_hearts_5, R.drawable.card_hearts_6, R.drawable.card_hearts_7,
						R.drawable.card_hearts_8, R.drawable.card_hearts_9, R.drawable.card_hearts_10,
						R.drawable.card_hearts_j, R.drawable.card_hearts_q, R.drawable.card_hearts_k,
						R.drawable.card_hearts_a },
				{ R.drawable.card_spades_2, R.drawable.card_spades_3, R.drawable.card_spades_4,
						R.drawable.card_spades_5, R.drawable.card_spades_6, R.drawable.card_spades_7,
						R.drawable.card_spades_8, R.drawable.card_spades_9, R.drawable.card_spades_10,
						R.drawable.card_spades_j, R.drawable.card_spades_q, R.drawable.card_spades_k,
						R.drawable.card_spades_a } };
		// Suits 0..3 fill the keys 0x02..0x0E, 0x12..0x1E, 0x22..0x2E and 0x32..0x3E. Low nibbles
		// 0, 1 and 15 in each suit stay unmapped, so they count as invalid.
		for (int suit = 0; suit < faces.length; suit++) {
			// 每行从点数2开始，依次到A(14)
			for (int rank = 2; rank <= 14; rank++) {
				// rank - 2 turns rank 2 into column 0 and A (14) into column 12. For example,
				// hearts Q is suit 2, rank 12, which gives key 44 (0x2C) and column 10.
				ids.put(suit * 16 + rank, faces[suit][rank - 2]);
			}
		}
	}

	/**
	 * 根据牌值得到牌面图片；不是合法牌值（如-1背面、0）时返回null。
	 * 图片共享给所有同值的牌，使用者不能recycle它。
	 */
	public static synchronized Bitmap getBitmap(int cardValue) {
		// The id is looked up first, so invalid codes return null before any decoding happens.
		Integer id = ids.get(cardValue);
		if (id == null) {
			return null;
		}
		Bitmap bitmap = bitmaps.get(cardValue);
		if (bitmap == null) {
			// Decoded once per code; the cached instance is shown by every card with that face, so
			// recycling it would blank all of them.
			bitmap = BitmapUtil.getBitmap(id);
			bitmaps.put(cardValue, bitmap);
		}
		return bitmap;
	}
}
