/*
 * Prints what mobiletoken.GetOffLineMobileToken returns for two fixed strings.
 */
package com.elnovik.Android;

public class test {

	public static void main(String[] args) {
		mobiletoken m = new mobiletoken();
		String s = m.GetOffLineMobileToken("10000001","10000000000000000001");
		System.out.println(s);
		
	}

}
