/*
 * Plain holder for the four string arguments of a Unipay purchase.
 */
package com.yi.daibird;

class UnipayParam
{
	public String vaccode;
	public String customcode;
	public String props;
	public String money;
}
