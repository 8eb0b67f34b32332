/*
 * Stand-in for the JPush SDK's record of the file a push brings: the type of h.ac_2, which
 * i.java does not name (the name PushFile is ours). j: the file's URL; i: whether its MD5 is
 * checked; k: the expected MD5 (hex); n: written by i once the file is in place.
 */
package cn.jpush.android.a;

final class PushFile {

	String j;

	boolean i;

	String k;

	String n;
}
