/*
 * Weighted pick over items kept in two parallel lists, index for index.
 */
package jp.pridatra.ilibrary.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 重み付きの抽選: 重みが0以下の要素は選ばれない
 */
public class GWeightedRandom<T> {
	private List<T> mItems = new ArrayList<T>();
	private List<Integer> mWeights = new ArrayList<Integer>();
	private Random mRandom = new Random();

	public void add(T item, int nWeight) {
		mItems.add(item);
		mWeights.add(nWeight);
	}

	/**
	 * @return 重み / 合計 の確率で選んだ要素（重みが0を超える要素が無ければnull）
	 */
	public T choice() {
		int nTotal = 0;
		for (int nWeight : mWeights) {
			if (nWeight > 0) nTotal += nWeight;
		}
		if (nTotal <= 0) return null;

		// Weights 0, 1, -4, 3 give a total of 4: draw 0 returns the weight-1 item, and draws 1 to
		// 3 drop to 0 to 2 after subtracting 1 and return the weight-3 item.
		int nValue = mRandom.nextInt(nTotal);
		for (int i = 0; i < mItems.size(); i++) {
			int nWeight = mWeights.get(i);
			if (nWeight <= 0) continue;
			if (nValue < nWeight) return mItems.get(i);
			nValue -= nWeight;
		}
		return null;
	}
}
