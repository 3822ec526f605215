package com.bellelio.android.bookreader.alipay;

/**
 * 这里的合作者身份(PID)、商家收款账号(SELLER)与安全校验码(Key)身份识别的重要依据
 * 一旦泄露,即可能导致对应的支付宝账号产生风险
 */

public class PartnerConfig {
	/**
	 * 合作者身份(PID)
	 */
	public static final String PARTNER = "YOUR_PARTNER_ID";

	/**
	 * 商家收款账号(SELLER)
	 */
	public static final String SELLER = "YOUR_SELLER_ID";

	/**
	 * 支付宝公钥
	 */
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFR5TOH4r4iVcXQgYEFal0m7RbcVkDPefFeGlH +lDlg4rg2BJ0Yp1QjdRukxx7PuGhzzTQGujLAxLTQC98UvcMgh1824tg4y1dIRoL9aA6mwYP//PX Htb+pcqC8+RqMCs37zn1xccS2EyqgxcE4jhvLYTzx3QPuSQYFgOZUHEtFQIDAQAB";
	/**
	 * 支付宝安全支付服务apk的名称
	 */
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

	/**
	 * 商户私钥
	 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
}
