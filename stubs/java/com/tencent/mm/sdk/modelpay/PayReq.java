// Stand-in for the WeChat SDK's PayReq: the fields of a WeChat Pay request.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;
}
