package com.mm.logic;

/**
 * Constants of the logic module.
 */
public class Define {
	/** The number of processors; thread pools are sized from it. */
	public static final int CPU_NUMS = Runtime.getRuntime().availableProcessors();
}
