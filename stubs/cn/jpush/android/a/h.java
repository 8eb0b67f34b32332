/*
 * Stand-in for the JPush SDK's class cn.jpush.android.a.h, as i.java (its download task) uses
 * it: an h is a push's file task (c: push id, ac_2: the file, f(): whether the file goes to
 * shared storage) and also the owner that starts tasks with a(...) and, through access$2800,
 * takes back each task whose file is in place (kept in g, in the order they came).
 */
package cn.jpush.android.a;

import android.content.Context;

import java.util.ArrayList;

final class h {

	String c;

	PushFile ac_2;

	boolean e;

	final ArrayList<h> g = new ArrayList<h>();

	boolean f() {
		return e;
	}

	/** Fetches and checks the task's file in a new thread; code is reported once it is in place. */
	void a(h task, Context context, int code) {
		new i(this, task, context, code).start();
	}

	static void access$2800(h owner, h task, Context context) {
		synchronized (owner.g) {
			owner.g.add(task);
		}
	}
}
