/*
 * Holds one phone-card type's check rules as public fields: its name, the pay_type submitted with
 * a charge, the allowed face values as a comma-separated string, and the number and password
 * lengths.
 */
package com.vellazo.sdk.charge;

/**
 * 一种电话卡的校验规则：名称、类型、可选面值及卡号和密码的位数
 */
public class CardsVerification {
	public String name; // 卡名称，如“中国移动充值卡”
	public String pay_type; // 卡类型，充值时随卡号一起提交
	public String credit; // 可选面值（元），逗号分隔，如 "30,50,100"
	public int accountNum; // 卡号位数
	public int passwordNum; // 密码位数

	public CardsVerification(String name, String pay_type, String credit, int accountNum, int passwordNum) {
		this.name = name;
		this.pay_type = pay_type;
		this.credit = credit;
		this.accountNum = accountNum;
		this.passwordNum = passwordNum;
	}
}
