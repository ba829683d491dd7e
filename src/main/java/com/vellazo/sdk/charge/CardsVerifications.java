/*
 * Holds the synced card types in order; getCardNames copies their names in the same order, so a
 * chosen index picks the matching card.
 */
package com.vellazo.sdk.charge;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步得到的全部电话卡类型
 */
public class CardsVerifications {
	public List<CardsVerification> cards = new ArrayList<CardsVerification>();

	/**
	 * 卡名称，顺序与 cards 相同，下标可直接互用
	 */
	public String[] getCardNames() {
		// An empty list gives an empty array.
		String[] names = new String[cards.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cards.get(i).name;
		}
		return names;
	}
}
