/*
 * Holds a static MainActivity reference that any code can read without an instance.
 */
package com.s3.live.cricket.helper;

import com.live.cricket.box.streams.MainActivity;

import java.io.Serializable;

public class Data implements Serializable {

	public static MainActivity act;
	private static final long serialVersionUID = 1L;
}
