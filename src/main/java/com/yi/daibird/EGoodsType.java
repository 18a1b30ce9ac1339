package com.yi.daibird;

/**
 * The goods the game sells, by pay index (Payment.pay).
 */
public enum EGoodsType {
	egt_diamond1,
	egt_diamond2,
	egt_diamond3,
	egt_bird_magnet,
	egt_bird_baki,
	egt_weapon,
	egt_prop1,
	egt_prop2,
	egt_prop3,
	egt_prop4,
	egt_pack_xs,
	egt_pack_gs2,
	egt_revive,
	egt_unlock_endless,
	egt_upgrade_bird_to_max,
	egt_upgrade_weapon_to_max,
	egt_roulette
}
