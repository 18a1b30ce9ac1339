package com.norrovo.bitchbird;

/**
 * Fields match the three arguments of Bitchbird.rockPay, by name and by order.
 */
class RockpayParam
{
	public String subject;
	public float price;
	public String description;
}
