package com.yi.protocol;

/**
 * What a billing wrapper reports to the game.
 */
public interface IPayListener {
	void onPaySucceed();

	void onPayFailed();

	void onPayCancel();
}
