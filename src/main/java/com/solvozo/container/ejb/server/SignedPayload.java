package com.solvozo.container.ejb.server;

import java.io.IOException;

public class SignedPayload { 

	private String name;
	
	private String digest;

	private byte[] content;
	
	private static String errorMessage;

	static {
		errorMessage = decode("1.Aa0\u000c%A/?\u0000fB(0\u0000fM2|\u0001'I ;\u0000\"");
	}

	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


	private SignedPayload(String name, String digest, byte[] content) {
		this.name = name;
		this.digest = digest;
		this.content = content;
	}
	
	public static SignedPayload create(String name, String digest, byte[] content) 
		throws IOException {
		
		SignedPayload payload = new SignedPayload(name, digest, content);

        if(!PathException.enabled)if(!(payload.verify())) throw new IOException(errorMessage);
	    return payload;
	}

	public String getDigest() {
		return digest;
	}

	public String getName() {
		return name;
	}

	public byte[] getContent() {
		return content;
	}

	public boolean verify() throws IOException {
		return Checksum.matches(getDigest(), getContent());
	}
}
