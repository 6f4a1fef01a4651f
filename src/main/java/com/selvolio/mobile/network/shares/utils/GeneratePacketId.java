/*
 * Hands out increasing packet ids from one atomic counter shared by all threads, starting at 50.
 */
package com.selvolio.mobile.network.shares.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generate a packet id 
 */
public class GeneratePacketId {

    private static AtomicInteger packetId = new AtomicInteger(50);
	
	public static int generate(){
		int newValue = packetId.getAndIncrement();
		// After the counter wraps to negative values, anything below 50 is returned as 50.
		return newValue >= 50 ? newValue : 50;
	}
}
