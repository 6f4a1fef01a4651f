package com.selvolio.mobile.application.support;

import java.util.ArrayList;

/**
 * A set of fragment operations committed together. It runs later on the main thread, and when
 * added to the back stack it is kept so that popping the stack reverses it.
 */
public class FragmentTransaction implements Runnable {

	static final int OP_ADD = 1;
	static final int OP_REPLACE = 2;
	static final int OP_REMOVE = 3;
	static final int OP_DETACH = 4;
	static final int OP_ATTACH = 5;

	static final class Op {
		int cmd;
		Fragment fragment;
		ArrayList<Fragment> removed;
	}

	private final FragmentManager manager;
	private final ArrayList<Op> ops = new ArrayList<Op>();
	boolean addToBackStack;
	String name;
	int index = -1;
	private boolean committed;

	FragmentTransaction(FragmentManager manager) {
		this.manager = manager;
	}

	public FragmentTransaction add(Fragment fragment, String tag) {
		doAddOp(0, fragment, tag, OP_ADD);
		return this;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		doAddOp(containerViewId, fragment, tag, OP_ADD);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		return replace(containerViewId, fragment, null);
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		if (containerViewId == 0) {
			throw new IllegalArgumentException("Must use non-zero containerViewId");
		}
		doAddOp(containerViewId, fragment, tag, OP_REPLACE);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		addOp(OP_REMOVE, fragment);
		return this;
	}

	public FragmentTransaction detach(Fragment fragment) {
		addOp(OP_DETACH, fragment);
		return this;
	}

	public FragmentTransaction attach(Fragment fragment) {
		addOp(OP_ATTACH, fragment);
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		this.addToBackStack = true;
		this.name = name;
		return this;
	}

	/**
	 * Schedules the transaction. After the host activity saved its state this is refused (see
	 * FragmentManager.setOnStateLostListener).
	 *
	 * @return the back stack entry id, or -1 when not added to the back stack.
	 */
	public int commit() {
		return commitInternal(false);
	}

	public int commitAllowingStateLoss() {
		return commitInternal(true);
	}

	private int commitInternal(boolean allowStateLoss) {
		if (committed) {
			throw new IllegalStateException("commit already called");
		}
		committed = true;
		index = addToBackStack ? manager.allocBackStackIndex(this) : -1;
		if (!manager.enqueueAction(this, allowStateLoss)) {
			if (index >= 0) {
				manager.freeBackStackIndex(index);
				index = -1;
			}
			return -1;
		}
		return index;
	}

	private void doAddOp(int containerViewId, Fragment fragment, String tag, int cmd) {
		if (tag != null) {
			if (fragment.tag != null && !tag.equals(fragment.tag)) {
				throw new IllegalStateException("Can't change tag of fragment " + fragment + ": was "
						+ fragment.tag + " now " + tag);
			}
			fragment.tag = tag;
		}
		if (containerViewId != 0) {
			if (fragment.containerId != 0 && fragment.containerId != containerViewId) {
				throw new IllegalStateException("Can't change container ID of fragment " + fragment + ": was "
						+ fragment.containerId + " now " + containerViewId);
			}
			fragment.containerId = containerViewId;
		}
		addOp(cmd, fragment);
	}

	private void addOp(int cmd, Fragment fragment) {
		Op op = new Op();
		op.cmd = cmd;
		op.fragment = fragment;
		ops.add(op);
	}

	private void bumpBackStackNesting(int amount) {
		for (Op op : ops) {
			if (op.fragment != null) {
				op.fragment.backStackNesting += amount;
			}
			if (op.removed != null) {
				for (Fragment r : op.removed) {
					r.backStackNesting += amount;
				}
			}
		}
	}

	/**
	 * Executes the operations (on the main thread, from FragmentManager).
	 */
	@Override
	public void run() {
		if (addToBackStack) {
			if (index < 0) {
				throw new IllegalStateException("addToBackStack() called after commit()");
			}
			bumpBackStackNesting(1);
		}
		for (Op op : ops) {
			Fragment f = op.fragment;
			switch (op.cmd) {
			case OP_ADD:
				manager.addFragment(f);
				break;
			case OP_REPLACE:
				ArrayList<Fragment> current = new ArrayList<Fragment>(manager.added);
				int containerId = f.containerId;
				for (Fragment old : current) {
					if (old.containerId != containerId) {
						continue;
					}
					if (old == f) {
						// Replacing a fragment by itself leaves it in place.
						op.fragment = f = null;
					} else {
						if (op.removed == null) {
							op.removed = new ArrayList<Fragment>();
						}
						op.removed.add(old);
						if (addToBackStack) {
							old.backStackNesting++;
						}
						manager.removeFragment(old);
					}
				}
				if (f != null) {
					manager.addFragment(f);
				}
				break;
			case OP_REMOVE:
				manager.removeFragment(f);
				break;
			case OP_DETACH:
				manager.detachFragment(f);
				break;
			case OP_ATTACH:
				manager.attachFragment(f);
				break;
			default:
				throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
			}
		}
		manager.moveToState(manager.curState, true);
		if (addToBackStack) {
			manager.addBackStackState(this);
		}
	}

	/**
	 * Reverses the operations when this entry is popped off the back stack. When several entries
	 * are popped together only the last one moves the fragments to the manager's state, so the
	 * entries in between are not brought up again.
	 */
	void popFromBackStack(boolean doStateMove) {
		bumpBackStackNesting(-1);
		for (int i = ops.size() - 1; i >= 0; i--) {
			Op op = ops.get(i);
			Fragment f = op.fragment;
			switch (op.cmd) {
			case OP_ADD:
				manager.removeFragment(f);
				break;
			case OP_REPLACE:
				if (f != null) {
					manager.removeFragment(f);
				}
				if (op.removed != null) {
					for (Fragment old : op.removed) {
						manager.addFragment(old);
					}
				}
				break;
			case OP_REMOVE:
				manager.addFragment(f);
				break;
			case OP_DETACH:
				manager.attachFragment(f);
				break;
			case OP_ATTACH:
				manager.detachFragment(f);
				break;
			default:
				throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
			}
		}
		if (doStateMove) {
			manager.moveToState(manager.curState, true);
		}
		if (index >= 0) {
			manager.freeBackStackIndex(index);
			index = -1;
		}
	}

	@Override
	public String toString() {
		return "FragmentTransaction{#" + index + (name != null ? " " + name : "") + "}";
	}
}
