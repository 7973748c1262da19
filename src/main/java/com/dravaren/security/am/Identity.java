/*
 * Supplies two fixed values that take no input and keep no state: a twenty-byte array from getSalt
 * and a string from getEncodedPublicKey. getSalt builds a new array on each call, so a caller that
 * changes the bytes it gets does not affect later calls.
 */
package com.dravaren.security.am;

public class Identity {

	public static byte[] getSalt()
	{		
		return new byte[] {
			(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
		    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
			(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
			(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
			(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
		};	
	}
	
	public static String getEncodedPublicKey()
	{
		final String key =
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4fZUL5AVLGfY7VLn3J" +
			"3LeRuUlREihM3lV6cWdg+uxrWziHmyb0kR68N9gvetuLKrxjX0kccs6RX7SVLw" +
			"lOoJS5jBkB99uu3rVbkzap2VFefbncQx7KR5rUsSFK6wH151r0oizS+xzBHM2P" +
			"upOzJbvxEzKYuidwLEnfNyQfW13UuI9dRiJxaqC63e9phf+AYGCY44ZNbZjDNK" +
			"EmH4VUxulQ13HKujWCzpqnBm9qCuTqvVEirSWTOGUPwPAiU6mj4njjt8taoh9U" +
			"KujzsjpZ9igS299ol8IFdWalY4ToKdhbOjhUX3CBfFWPbVCJduEf1EGGJ8a17c" +
			"n7SV3oVSskZl";

		// The result is the constant followed by eight more characters, each copied from a fixed
		// index of that same constant, so any edit to the constant also changes this appended
		// tail.
		return key + new String( new char[] {
			key.charAt(66), key.charAt(21), key.charAt(1), key.charAt(245),
			key.charAt(6), key.charAt(21), key.charAt(20), key.charAt(3)	
	    });
	}

}
